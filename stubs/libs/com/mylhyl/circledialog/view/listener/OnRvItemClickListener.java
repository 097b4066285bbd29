// Stand-in for OnRvItemClickListener (com.mylhyl.circledialog.view.listener): an item of the list
// was tapped. The stand-in's list closes after every tap, whatever is returned.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnRvItemClickListener {
    boolean onItemClick(View view, int position);
}
