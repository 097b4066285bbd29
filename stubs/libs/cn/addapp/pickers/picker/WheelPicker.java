// Stand-in for the wheel picker base of cn.addapp.pickers.picker: a bottom Dialog with a top bar
// (cancel, title, submit), a top line and one NumberPicker column per wheel. Submit hands the chosen
// items to the subclass's listener and closes the dialog; cancel only closes it.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.common.LineConfig;

public abstract class WheelPicker extends Dialog {
    private final LinearLayout root;
    private final LinearLayout topBar;
    private final View topLine;
    private final TextView cancelView;
    private final TextView titleView;
    private final TextView submitView;
    private final LinearLayout wheels;
    private final List<NumberPicker> columns = new ArrayList<>();

    private boolean canLoop = true;
    private int selectedTextColor = Color.BLACK;
    // Kept: NumberPicker draws every row in one colour, so these are not drawn differently.
    private int unSelectedTextColor = 0xFF999999;
    private boolean wheelModeEnable = true;
    private LineConfig lineConfig = new LineConfig();
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected WheelPicker(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        topBar = new LinearLayout(activity);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = barText(activity, "取消");
        titleView = barText(activity, "");
        titleView.setGravity(Gravity.CENTER);
        submitView = barText(activity, "确定");
        topBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        topBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
    }

    private TextView barText(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        tv.setTextColor(Color.BLACK);
        return tv;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /** Calls the listener with the chosen items. */
    protected abstract void onSubmit();

    protected NumberPicker addColumn() {
        NumberPicker column = new NumberPicker(getContext());
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.add(column);
        wheels.addView(column, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }

    /** Puts names into column, selecting index (clamped). An empty list shows one blank row. */
    protected void fill(NumberPicker column, List<String> names, int index) {
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(Math.max(0, names.size() - 1));
        column.setDisplayedValues(names.isEmpty() ? new String[]{""} : names.toArray(new String[0]));
        column.setValue(Math.max(0, Math.min(index, names.size() - 1)));
        column.setWrapSelectorWheel(canLoop);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleTextSize(int sp) {
        titleView.setTextSize(sp);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setCancelTextSize(int sp) {
        cancelView.setTextSize(sp);
    }

    public void setSubmitTextColor(int color) {
        submitView.setTextColor(color);
    }

    public void setSubmitTextSize(int sp) {
        submitView.setTextSize(sp);
    }

    public void setTopBackgroundColor(int color) {
        topBar.setBackgroundColor(color);
    }

    public void setTopHeight(int dp) {
        topBar.getLayoutParams().height = dp(dp);
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setTopLineHeight(int dp) {
        topLine.getLayoutParams().height = dp(dp);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        for (NumberPicker column : columns) column.setWrapSelectorWheel(canLoop);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        if (Build.VERSION.SDK_INT >= 29) {
            for (NumberPicker column : columns) column.setTextColor(color);
        }
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
    }

    public void setWheelModeEnable(boolean enable) {
        wheelModeEnable = enable;
    }

    public void setLineConfig(LineConfig config) {
        lineConfig = config;
    }

    /** Width of each wheel column, in dp. */
    public void setItemWidth(int dp) {
        itemWidth = dp(dp);
        for (NumberPicker column : columns) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) column.getLayoutParams();
            lp.width = itemWidth;
            lp.weight = 0f;
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
