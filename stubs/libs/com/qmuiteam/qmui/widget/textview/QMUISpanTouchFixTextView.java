// Stand-in for QMUI's widget.textview.QMUISpanTouchFixTextView: a TextView whose QMUITouchableSpans
// show their pressed colours under a finger and get clicked on release, while touches on the
// rest of the text are left to the parent views (the text view itself is not clickable).
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

/**
 * SpanTouchMethod marks the span under the finger pressed on down, drops the press when the finger
 * leaves it, and clicks on up only when the finger is still on that span; returning false leaves
 * the touch to the parent views.
 */
public class QMUISpanTouchFixTextView extends TextView {
    public QMUISpanTouchFixTextView(Context context) {
        super(context);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Makes the touchable spans react to touches. Call it before setting the text. */
    public void setMovementMethodDefault() {
        setMovementMethod(new SpanTouchMethod());
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    private static class SpanTouchMethod extends BaseMovementMethod {
        private QMUITouchableSpan pressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
            QMUITouchableSpan span = spanAt(widget, text, event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(widget, span);
                    return span != null;
                case MotionEvent.ACTION_MOVE:
                    if (pressedSpan != null && span != pressedSpan) setPressed(widget, null);
                    return pressedSpan != null;
                case MotionEvent.ACTION_UP:
                    QMUITouchableSpan clicked = pressedSpan;
                    setPressed(widget, null);
                    if (clicked != null && clicked == span) {
                        clicked.onClick(widget);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(widget, null);
                    return false;
            }
            return false;
        }

        private void setPressed(TextView widget, QMUITouchableSpan span) {
            if (pressedSpan != null) pressedSpan.setPressed(false);
            pressedSpan = span;
            if (span != null) span.setPressed(true);
            widget.invalidate();
        }

        private static QMUITouchableSpan spanAt(TextView widget, Spannable text, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout == null) return null;
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
            int offset = layout.getOffsetForHorizontal(line, x);
            QMUITouchableSpan[] spans = text.getSpans(offset, offset, QMUITouchableSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }
    }
}
