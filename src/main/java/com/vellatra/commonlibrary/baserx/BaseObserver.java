/*
 * Base RxJava 2 Observer for network calls. It optionally shows a loading dialog on subscribe and
 * hides it on complete or error. Results go to subclass hooks: onStart first, onSuccess per item,
 * then onFinish on completion, or onServerError or onFailure on error. Errors are sorted into a
 * message and code. ServerException code 202 and the token exceptions go to onServerError;
 * everything else goes to onFailure, with a string resource chosen by exception type.
 */
package com.vellatra.commonlibrary.baserx;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.vellatra.commonlibrary.R;
import com.vellatra.commonlibrary.baserx.exception.TokenInvalidException;
import com.vellatra.commonlibrary.baserx.exception.TokenNotExistException;
import com.vellatra.commonlibrary.commonwidget.LoadingHelper;
import com.vellatra.commonlibrary.utils.AppContext;

import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 网络请求回调处理类；
 * <p>
 * 配置项：
 * <p>
 * <{@link #showLoading} 如果想实现loading进度条就填写true，否则填写false>;
 * <p>
 * <{@link #loadingMessage} 显示loading进度条时的提示消息>;
 * <p>
 * <{@link #cancelable} 如果showLoading为true，该功能则生效，点击屏幕和点击返回键是否取消掉进度条显示;
 * <p>
 *
 */
public abstract class BaseObserver<T> implements Observer<T> {
    protected abstract void onServerError(ServerException e);

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String message, String code);

    protected abstract void onFinish();

    protected abstract void onStart(io.reactivex.disposables.Disposable d);

    private Context context;

    private String loadingMessage;
    private boolean showLoading = true;
    private boolean cancelable = true;

    /**
     * @param message     加载框的提示消息
     * @param showLoading 是否显示
     */
    public BaseObserver(Context context, String message, boolean showLoading) {
        this(context, AppContext.getContext().getString(R.string.loading), showLoading, true);
    }

    /**
     * The other constructors delegate here. The two shorter ones supply the R.string.loading text
     * and cancelable true.
     */
    public BaseObserver(Context context, String message, boolean showLoading, boolean cancelable) {
        this.context = context;
        this.loadingMessage = message;
        this.showLoading = showLoading;
        this.cancelable = cancelable;
    }

    /**
     * @param showLoading 是否显示
     */
    public BaseObserver(Context context, boolean showLoading) {
        this(context, AppContext.getContext().getString(R.string.loading), showLoading);
    }

    @Override
    public void onComplete() {
        // Hides only when onSubscribe tried to show, keeping show and hide paired.
        if (showLoading)
            LoadingHelper.hide();
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // onFinish is not called on the error path, so cleanup needed on both outcomes also
        // belongs in onFailure or onServerError.
        if (showLoading)
            LoadingHelper.hideOnError();
        e.printStackTrace();
        if (e instanceof ServerException) {
            // needGlobalHandle is true only for code 202, so token expiry reaches onServerError.
            // Other server errors reach onFailure with their own code and message.
            if (((ServerException) e).needGlobalHandle()) {
                onServerError((ServerException) e);
            } else {
                onFailure(((ServerException) e).getErrorMessage(), ((ServerException) e).getErrorCode());
            }
        } else if (e instanceof TokenInvalidException) {
            // Token exceptions become ServerExceptions with codes 202 and 203, so onServerError
            // always receives a code. 203 reaches it here even though needGlobalHandle would not
            // flag it.
            onServerError(new ServerException("202", "登录过期，请重新登录。"));
        } else if (e instanceof TokenNotExistException) {
            onServerError(new ServerException("203", "请您登录。"));
        } else {
            String message;
            String code;
            if (e instanceof SocketTimeoutException) {
                message = AppContext.getContext().getString(R.string.net_time_out);
                // Each code string matches its resource name, so subclasses can branch on code
                // instead of the localized text.
                code = "net_time_out";
            } else if (e instanceof ConnectException) {
                message = AppContext.getContext().getString(R.string.net_error);
                code = "net_error";
            } else if (e instanceof JsonSyntaxException) {
                message = AppContext.getContext().getString(R.string.json_syntax_exception);
                code = "json_syntax_exception";
            } else {
                message = AppContext.getContext().getString(R.string.unknown_net);
                code = "unknown_net";
            }
            onFailure(message, code);
        }

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        if (showLoading)
            try {
                // If context is not an Activity, the cast throws. The error is printed, no dialog
                // appears, and onStart still runs.
                LoadingHelper.show((Activity) context, loadingMessage, cancelable);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        onStart(d);
    }
}
