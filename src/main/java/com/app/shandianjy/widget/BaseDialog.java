/*
 * Provides an abstract base for pop-up panels that run in one of two modes, chosen by isDialog().
 * In the default overlay mode, a root view is inflated and added to the Activity's decor view on
 * show(). Its content then slides in and out with translationY animators, and removal is posted to
 * the decor view. When isDialog() returns true, the same content is wrapped in a platform Dialog,
 * and show and dismiss delegate to it. In both modes the subclass layout from getLayoutId() goes
 * into mContentContainer, and the shared cancelable flag drives back-key, outside-touch and Dialog
 * cancel behaviour.
 */
package com.app.shandianjy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.shandianjy.R;
import com.app.shandianjy.util.ClickAction;
import com.app.shandianjy.util.HandlerAction;
import com.app.shandianjy.util.StatusBarUtil;

public abstract class BaseDialog implements ClickAction, HandlerAction {

    /**
     * 装载的Activity
     */
    protected Activity mActivity;
    /**
     * rootView
     */
    private ViewGroup mRootView;
    /**
     * decoView
     */
    private ViewGroup decorView;
    /**
     * 内容view
     */
    protected ViewGroup mContentContainer;
    /**
     * Dialog装载的主体容器
     */
    private ViewGroup dialogView;
    /**
     * 是否点击外部和返回键可以取消
     */
    private boolean cancelable = true;
    /**
     * 点击的View
     */
    protected View clickView;
    /**
     * 是否有动画
     */
    private boolean isAnim = true;

    /**
     * 是否正在消失
     */
    private boolean dismissing;
    /**
     * 是否附加到了window
     */
    private boolean isShowing;

    /**
     * Called with this BaseDialog as the argument, either after the overlay root is removed or
     * from the wrapped Dialog's own dismiss listener.
     */
    private BaseDialog.OnDismissListener onDismissListener;

    /**
     * initViews(), isDialog() and getLayoutId() run from here, so subclass overrides execute
     * before the subclass's own field initializers. The three setters then apply the default
     * cancelable value of true to whichever mode's views exist.
     */
    public BaseDialog(Activity activity) {
        mActivity = activity;
        initViews();

        setDialogOutSideCancelable(cancelable);
        setOutSideCancelable(cancelable);
        setKeyBackCancelable(cancelable);
    }

    protected void initViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        // Only one of dialogView or mRootView is ever set, so later code picks its target view
        // with the same isDialog() check.
        if (isDialog()) {
            dialogView = (ViewGroup) mLayoutInflater.inflate(R.layout.layout_base_dialog,
                    null, false);
            dialogView.setBackgroundColor(Color.TRANSPARENT);
            mContentContainer = dialogView.findViewById(R.id.mContentContainer);
            mContentContainer.setLayoutParams(params);
            createDialog();
        } else {
            if (decorView == null) {
                decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            }

            // The decor view is passed only so the inflated root gets layout params; attachToRoot
            // is false, and the root is added later in onAttached().
            mRootView = (ViewGroup) mLayoutInflater.inflate(R.layout.layout_base_dialog,
                    decorView, false);
            // The root covers the screen height plus the status bar height, for example 2340 + 80
            // = 2420 px, so it also reaches under the status bar.
            mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getScreenHeight(mActivity) + StatusBarUtil.getStatusBarHeight(mActivity)));

            mContentContainer = mRootView.findViewById(R.id.mContentContainer);
            mContentContainer.setLayoutParams(params);
        }

        // Attaches the subclass layout directly to the content container, which findViewById()
        // later searches.
        mLayoutInflater.inflate(getLayoutId(), mContentContainer);
    }


    /**
     * 显示
     *
     * @param view
     * @param isAnim
     */
    public void show(final View view, boolean isAnim) {
        clickView = view;
        // The flag is stored, so it also decides whether the later dismiss() animates.
        this.isAnim = isAnim;
        show();
    }

    public void show(boolean isAnim) {
        show(null, isAnim);
    }

    public void show(View view) {
        clickView = view;
        show();
    }

    public void show() {
        if (isDialog()) {
            showDialog();
        } else {
            // A repeated show() while attached or flagged is ignored, so the root is never added
            // twice.
            if (isShowing()) return;
            isShowing = true;
            onAttached(mRootView);
            // Focus is needed so the back-key listener on the focusable root receives key events.
            mRootView.requestFocus();
        }
    }

    /**
     * 添加到DecorView
     */
    private void onAttached(View view) {
        decorView.addView(view);
        //开始动画
        if (isAnim) startInAnimator();
    }

    /**
     * 是否在显示
     */
    public boolean isShowing() {
        // Dialog mode always reports false, so the back-key listener there never dismisses; the
        // Dialog handles back itself.
        if (isDialog()) {
            return false;
        }
        return mRootView.getParent() != null || isShowing;
    }

    public void dismiss() {
        if (isDialog()) {
            dismissDialog();
        } else {
            // Blocks repeated calls while the out animation runs or the removal is still pending.
            if (dismissing) return;
            if (isAnim) {
                startOutAnimator();
            } else {
                dismissImmediately();
            }

            // This is safe to set after the call above because dismissImmediately() only posts its
            // work, so the reset to false runs later on the main loop.
            dismissing = true;
        }
    }

    /**
     * 立即消失
     */
    public void dismissImmediately() {
        // Removal and flag resets happen on a later pass of the decor view's message queue, not
        // inside the caller.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(mRootView);
                isShowing = false;
                dismissing = false;

                if (onDismissListener != null) onDismissListener.onDismiss(BaseDialog.this);
            }
        });
    }

    /**
     * 获取弹入动画
     */
    protected Animator[] getInAnimator() {
        // UNSPECIFIED specs let the container report its natural height. For example, a 600 px
        // measured height makes the content start 600 px below its place and slide up to 0 in 300
        // ms.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentContainer.measure(widthMeasureSpec, heightMeasureSpec);
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mContentContainer, "translationY",
                mContentContainer.getMeasuredHeight(), 0);
        contentAnim.setDuration(300);
        return new Animator[]{contentAnim};
    }

    /**
     * 获取弹出动画
     */
    protected Animator[] getOutAnimator() {
        // This reuses the height from the last measure or layout without measuring again, sliding
        // the content back down by that amount.
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mContentContainer, "translationY",
                0, mContentContainer.getMeasuredHeight());
        contentAnim.setDuration(300);
        return new Animator[]{contentAnim};
    }

    /**
     * 开始进入动画
     */
    private void startInAnimator() {
        AnimatorSet inAnimatorSet = new AnimatorSet();
        inAnimatorSet.playTogether(getInAnimator());
        inAnimatorSet.start();
    }

    /**
     * 开始出去动画
     */
    private void startOutAnimator() {
        AnimatorSet outAnimatorSet = new AnimatorSet();
        outAnimatorSet.playTogether(getOutAnimator());
        outAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The root is only removed once the slide-out finishes.
                dismissImmediately();
            }
        });

        outAnimatorSet.start();
    }

    private final View.OnKeyListener onKeyBackListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacting to ACTION_DOWN only keeps the matching ACTION_UP from triggering a second
            // dismiss. Returning true consumes the key.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isShowing()) {
                    dismiss();
                    return true;
                }
            }
            return false;
        }
    };

    private final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the touch continue to other handlers after dismiss() has
            // started.
            if (event.getAction() == MotionEvent.ACTION_DOWN) dismiss();
            return false;
        }
    };

    public BaseDialog setOnDismissListener(OnDismissListener dismissListener) {
        this.onDismissListener = dismissListener;
        return this;
    }

    public BaseDialog setKeyBackCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // The same flag sets focusability, which the overlay root needs in order to receive the
        // back key.
        View view = isDialog() ? dialogView : mRootView;
        view.setFocusable(cancelable);
        view.setFocusableInTouchMode(cancelable);
        if (cancelable) {
            view.setOnKeyListener(onKeyBackListener);
        } else {
            view.setOnKeyListener(null);
        }

        return this;
    }

    protected BaseDialog setOutSideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Only the overlay layout has an outside view wired for touches; in dialog mode this only
        // stores the flag.
        if (mRootView != null) {
            View view = mRootView.findViewById(R.id.mOutSideView);
            if (cancelable) {
                view.setOnTouchListener(onCancelableTouchListener);
            } else {
                view.setOnTouchListener(null);
            }
        }
        return this;
    }

    public void setDialogOutSideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // mDialog exists only in dialog mode, after createDialog().
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * 寻找控件
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // The search is limited to the content container, so ids in the surrounding base layout
        // are not found here.
        return mContentContainer.findViewById(id);
    }

    private Dialog mDialog;

    public void createDialog() {
        if (dialogView != null) {
            // A style id of 0 falls back to BaseDialogStyle.
            mDialog = new Dialog(mActivity, getDialogStyleResId() == 0 ? R.style.BaseDialogStyle : getDialogStyleResId());
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(cancelable);
            mDialog.setContentView(dialogView);
            // The window is centered, full width and wrap-content height. A subclass can call
            // setDialogGravity() again to move it.
            setDialogGravity(Gravity.CENTER);
            mDialog.setOnDismissListener(dialog -> {
                if (onDismissListener != null) onDismissListener.onDismiss(BaseDialog.this);
            });
        }
    }

    public void setDialogGravity(int gravity) {
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if (window != null) {
                // A window animation is applied only when a subclass supplies a non-zero resource.
                if (getDialogAnimResId() != 0) window.setWindowAnimations(getDialogAnimResId());
                window.setGravity(gravity);
                WindowManager.LayoutParams p = window.getAttributes();
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(p);
            }
        }
    }

    private void showDialog() {
        if (mDialog != null) mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) mDialog.dismiss();
    }

    public ViewGroup getDialogContainerLayout() {
        return mContentContainer;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    private int getScreenHeight(Context context) {
        // Reads the default display's metrics; the height is used only for the overlay root's
        // layout params.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public abstract int getLayoutId();

    public boolean isDialog() {
        return false;
    }

    public int getDialogAnimResId() {
        return 0;
    }

    public int getDialogStyleResId() {
        return 0;
    }

    public interface OnDismissListener {
        void onDismiss(Object object);
    }
}
