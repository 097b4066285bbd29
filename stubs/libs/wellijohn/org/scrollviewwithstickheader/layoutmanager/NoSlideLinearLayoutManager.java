// Stand-in for NoSlideLinearLayoutManager (wellijohn.org.scrollviewwithstickheader.layoutmanager):
// a vertical LinearLayoutManager whose list does not scroll while an enclosing
// ScrollViewWithStickHeader can still scroll down; once the page has scrolled its header away, the
// list scrolls, and its overscroll at the top goes back to the page (nested scrolling).
package wellijohn.org.scrollviewwithstickheader.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewParent;

import wellijohn.org.scrollviewwithstickheader.ScrollViewWithStickHeader;

public class NoSlideLinearLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;

    public NoSlideLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public boolean canScrollVertically() {
        if (recyclerView != null) {
            for (ViewParent p = recyclerView.getParent(); p != null; p = p.getParent()) {
                if (p instanceof ScrollViewWithStickHeader) {
                    return !((ScrollViewWithStickHeader) p).canScrollVertically(1) && super.canScrollVertically();
                }
            }
        }
        return super.canScrollVertically();
    }
}
