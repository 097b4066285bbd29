// Stand-in for ConfirmDialog (com.necer.ndialog): a confirm dialog with title, message and two
// buttons, built as a plain AlertDialog by create(). Text sizes are in sp, paddings and the corner
// radius in dp, the width in px. The constructor's flag is taken as "cancelable".
package com.necer.ndialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Setters only record values (title() creates the title view on first use), and create() turns
 * them into an AlertDialog; button colour and size and the window width are applied in an
 * OnShowListener, because the dialog's buttons exist only once it is shown, and a colour of 0 or a
 * size of 0 or less keeps the button's default.
 */
public class ConfirmDialog {
    private final Context context;
    private final boolean cancelable;

    private TextView titleView;
    private CharSequence message;
    private String positiveText, negativeText;
    private DialogInterface.OnClickListener positiveListener, negativeListener;
    private int positiveColor, negativeColor;
    private float positiveSize, negativeSize;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    /**
     * -1 means no rounded background: create() replaces the window background only when the radius
     * is 0 or more.
     */
    private float cornersRadius = -1;
    private boolean fromBottom;

    public ConfirmDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private TextView title() {
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(dp(12), dp(10), dp(12), dp(10));
        }
        return titleView;
    }

    private static CharSequence styled(String text, float sizeSp, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new AbsoluteSizeSpan((int) sizeSp, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public ConfirmDialog setTtitle(String text, float sizeSp, int color) {
        title().setText(text);
        titleView.setTextSize(sizeSp);
        titleView.setTextColor(color);
        return this;
    }

    public ConfirmDialog setTitleTypeface(Typeface typeface) {
        title().setTypeface(typeface);
        return this;
    }

    public ConfirmDialog setTitlePadding(int horizontalDp, int verticalDp) {
        title().setPadding(dp(horizontalDp), dp(verticalDp), dp(horizontalDp), dp(verticalDp));
        return this;
    }

    public ConfirmDialog setMessage(String text) {
        message = text;
        return this;
    }

    public ConfirmDialog setMessage(String text, float sizeSp, int color) {
        message = styled(text, sizeSp, color);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, float sizeSp, int color, DialogInterface.OnClickListener listener) {
        positiveSize = sizeSp;
        positiveColor = color;
        return setPositiveButton(text, listener);
    }

    public ConfirmDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, float sizeSp, int color, DialogInterface.OnClickListener listener) {
        negativeSize = sizeSp;
        negativeColor = color;
        negativeListener = listener;
        return setNegativeButton(text);
    }

    public ConfirmDialog setPositiveButtonColor(int color) {
        positiveColor = color;
        return this;
    }

    public ConfirmDialog setNegativeButtonColor(int color) {
        negativeColor = color;
        return this;
    }

    public ConfirmDialog setDialogWidth(int widthPx) {
        width = widthPx;
        return this;
    }

    public ConfirmDialog setDialogGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ConfirmDialog setDialogCornersRadius(float radiusDp) {
        cornersRadius = radiusDp;
        return this;
    }

    public ConfirmDialog setIsFromBottom(boolean fromBottom) {
        this.fromBottom = fromBottom;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setMessage(message);
        if (titleView != null) builder.setCustomTitle(titleView);
        if (positiveText != null) builder.setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            if (cornersRadius >= 0) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.WHITE);
                bg.setCornerRadius(dp(cornersRadius));
                window.setBackgroundDrawable(bg);
            }
            if (fromBottom) window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor, positiveSize);
                style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor, negativeSize);
                if (window != null) window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        return dialog;
    }

    private static void style(Button button, int color, float sizeSp) {
        if (button == null) return;
        if (color != 0) button.setTextColor(color);
        if (sizeSp > 0) button.setTextSize(sizeSp);
    }
}
