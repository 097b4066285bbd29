// Stand-in for ChildRecyclerView (wellijohn.org.scrollviewwithstickheader): a RecyclerView placed
// inside a ScrollViewWithStickHeader (see NoSlideLinearLayoutManager for how the two share scrolling).
package wellijohn.org.scrollviewwithstickheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ChildRecyclerView extends RecyclerView {
    public ChildRecyclerView(Context context) {
        super(context);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
