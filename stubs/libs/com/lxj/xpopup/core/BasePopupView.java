// Stand-in for XPopup's core.BasePopupView: a FrameLayout laid over the activity's window. On the
// first show it inflates getImplLayoutId() into itself and calls onCreate() once; every show adds
// it to the window's decor view (on the main thread) and calls onShow(), dismiss() removes it and
// calls onDismiss(). A touch outside the inflated content or the back key dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View implView;
    private boolean created;
    private boolean showing;
    private Integer savedStatusBarColor;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content; each popup overrides it. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is inflated and the popup is first shown. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Places the content inside the popup; the popup kinds override it. */
    protected void layoutImpl(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    /** Where the popup sits in the decor view; the whole window unless a popup kind overrides it. */
    protected FrameLayout.LayoutParams popupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** The dimming colour behind the content. */
    protected int shadowColor() {
        return 0x7F000000;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        Activity activity = activityOf(getContext());
        if (showing || activity == null || activity.isFinishing()) return this;
        if (implView == null && getImplLayoutId() != 0) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) implView.getLayoutParams();
            layoutImpl(params);
            addView(implView, params);
        }
        setBackgroundColor(shadowColor());
        setFocusableInTouchMode(true);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, popupLayoutParams());
        showing = true;
        requestFocus();
        if (popupInfo.hasStatusBarShadow && Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            savedStatusBarColor = window.getStatusBarColor();
            window.setStatusBarColor(0x7F000000);
        }
        if (!created) {
            created = true;
            onCreate();
        }
        animateIn();
        if (popupInfo.autoOpenSoftInput) openSoftInput();
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!showing) return;
        showing = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
        Activity activity = activityOf(getContext());
        if (savedStatusBarColor != null && activity != null && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(savedStatusBarColor);
            savedStatusBarColor = null;
        }
        // The popup leaves the decor view at once, with no exit animation. The library plays its
        // dismiss animation first and removes the view afterwards.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss();
    }

    public void toggle() {
        if (showing) dismiss();
        else show();
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            if (implView != null) implView.getHitRect(rect);
            // Any touch-up outside the content dismisses the popup here. The library does so only
            // while its dismissOnTouchOutside option is on, although that is its default.
            if (!rect.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            // The back key always dismisses the popup in this stub. The library does so only while
            // dismissOnBackPressed is on, which is also its default.
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void animateIn() {
        // With no animation set, the content appears at once, and any PopupAnimation other than
        // the two below is ignored. The library falls back on each popup kind's own default
        // animator.
        if (implView == null || popupInfo.popupAnimation == null) return;
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            implView.setScaleX(0.8f);
            implView.setScaleY(0.8f);
            implView.setAlpha(0f);
            implView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250).start();
        } else if (popupInfo.popupAnimation == PopupAnimation.TranslateFromBottom) {
            implView.setTranslationY(getResources().getDisplayMetrics().heightPixels);
            implView.animate().translationY(0f).setDuration(250).start();
        }
    }

    private void openSoftInput() {
        final EditText editText = firstEditText(this);
        if (editText == null) return;
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
