// Stand-in for ScrollViewWithStickHeader (wellijohn.org.scrollviewwithstickheader): a ScrollView whose
// content view (setContentView) is sized to the visible height, so the part above it (the header)
// scrolls away and the content view then fills the screen, its lists scrolling on their own (see
// layoutmanager.NoSlideLinearLayoutManager). The suspension view is kept; the stand-in does not move it.
package wellijohn.org.scrollviewwithstickheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewWithStickHeader extends ScrollView {
    private View contentView;
    private View suspensionView;

    public ScrollViewWithStickHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        requestLayout();
    }

    public void setSuspensionView(View suspensionView) {
        this.suspensionView = suspensionView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int visible = MeasureSpec.getSize(heightMeasureSpec);
        if (contentView != null && visible > 0 && contentView.getLayoutParams() != null) {
            contentView.getLayoutParams().height = visible;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
