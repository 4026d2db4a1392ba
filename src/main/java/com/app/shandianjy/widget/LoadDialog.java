/*
 * Shows a centered, wrap-content loading Dialog made of a spinning progress view and an optional
 * message. Both the message and the cancel flags come from a Builder. setData() applies the
 * builder to the views and can be re-run through setBuilder(). The show() and dismiss() overrides
 * start and stop the spinner together with the window, and show() only proceeds for an Activity
 * context.
 */
package com.app.shandianjy.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.shandianjy.R;

public class LoadDialog extends Dialog {

    private Builder mBuilder;
    private TextView mTvShow;
    private LoadDialogProgressView mLoadDialogProgressView;


    public LoadDialog(Context context, Builder builder) {
        super(context, R.style.LoadDialogStyle);
        mBuilder = builder;

        initDialog();
    }

    private void initDialog() {
        // Inflation uses the builder's context, not the constructor's context argument.
        View contentView = LayoutInflater.from(mBuilder.context).inflate(R.layout.dialog_load, null, false);
        setContentView(contentView);
        mLoadDialogProgressView = contentView.findViewById(R.id.mLoadDialogProgressView);
        mTvShow = contentView.findViewById(R.id.mTvShow);
        // This must follow the findViewById calls, because setData() writes to mTvShow.
        setData();
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Re-applies the message and cancel flags to the existing views, so a shown dialog can be
     * updated in place.
     */
    public void setBuilder(Builder builder) {
        mBuilder = builder;
        setData();
    }

    private void setData() {
        // A null or empty message hides the text view entirely instead of showing a blank line.
        if (TextUtils.isEmpty(mBuilder.msg)) {
            mTvShow.setVisibility(View.GONE);
        } else {
            mTvShow.setVisibility(View.VISIBLE);
            mTvShow.setText(mBuilder.msg);
        }

        setCancelable(mBuilder.cancelable);
        setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
    }

    @Override
    public void show() {
        if (isShowing()) return;

        // With a non-Activity context the call does nothing, and the spinner does not start.
        if (mBuilder.context instanceof Activity) {
            super.show();

            mLoadDialogProgressView.spin();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing returns early, so stopSpinning() only follows a
        // real dismiss.
        if (!isShowing()) return;
        super.dismiss();
        mLoadDialogProgressView.stopSpinning();
    }

    public static class Builder {
        /**
         * The defaults are cancellable by the back key and by outside touch, with the message
         * "Load...".
         */
        private boolean canceledOnTouchOutside = true, cancelable = true;
        private String msg = "Load...";
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public LoadDialog build() {
            // A null context makes build() return null rather than a dialog.
            if (context == null) return null;

            return new LoadDialog(context, this);
        }
    }
}
