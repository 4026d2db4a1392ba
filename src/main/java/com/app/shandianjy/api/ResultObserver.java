/*
 * Base RxJava observer that can show a LoadDialog over the current activity while a request runs,
 * and can toast when the request fails. Each value goes to onRequestResult. All dialog and toast
 * work is posted to the main looper through HandlerAction.
 */
package com.app.shandianjy.api;

import android.app.Activity;

import com.app.shandianjy.util.AppManager;
import com.app.shandianjy.util.HandlerAction;
import com.app.shandianjy.util.ToastUtil;
import com.app.shandianjy.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求结果在子线程返回，弹窗和提示都切回主线程
 */
public abstract class ResultObserver<T> implements Observer<T>, HandlerAction {
    private final boolean showLoading;
    private final boolean showErrorToast;
    /**
     * Set only inside the posted runnable, so it stays null when showLoading is false or no
     * activity is alive; onComplete checks for that.
     */
    private LoadDialog mLoadDialog;

    public ResultObserver(boolean showLoading, boolean showErrorToast) {
        this.showLoading = showLoading;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (!showLoading) return;
        post(() -> {
            Activity activity = AppManager.getInstance().currentActivity();
            if (activity == null) return;
            mLoadDialog = new LoadDialog.Builder(activity).build();
            mLoadDialog.show();
        });
    }

    @Override
    public void onNext(T t) {
        onRequestResult(t);
    }

    @Override
    public void onError(Throwable e) {
        if (showErrorToast) post(() -> ToastUtil.showShort("网络请求失败"));
        // Failure also dismisses the dialog through onComplete, because RxJava delivers either
        // onError or onComplete, not both.
        onComplete();
    }

    @Override
    public void onComplete() {
        post(() -> {
            if (mLoadDialog != null) mLoadDialog.dismiss();
        });
    }

    protected abstract void onRequestResult(T t);
}
