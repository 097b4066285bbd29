// Stand-in for CircleDialog (com.mylhyl.circledialog): the popup item list is shown as a plain
// AlertDialog list built from the anchor view's context; a tap calls OnRvItemClickListener.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.mylhyl.circledialog.view.listener.OnRvItemClickListener;

public class CircleDialog {
    public static class Builder {
        private View anchor;
        private int gravity;
        private String[] items = new String[0];
        private OnRvItemClickListener listener;

        /** The view the popup belongs to; gravity is kept. */
        public Builder setPopup(View anchor, int gravity) {
            this.anchor = anchor;
            this.gravity = gravity;
            return this;
        }

        public Builder setPopupItems(String[] items, OnRvItemClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        /** Shows the list; the fragment manager is not needed by the AlertDialog. */
        public AlertDialog show(FragmentManager manager) {
            final AlertDialog[] shown = new AlertDialog[1];
            shown[0] = new AlertDialog.Builder(anchor.getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener == null) return;
                            ListView list = shown[0].getListView();
                            View row = list.getChildAt(which - list.getFirstVisiblePosition());
                            listener.onItemClick(row != null ? row : list, which);
                        }
                    })
                    .show();
            return shown[0];
        }
    }
}
