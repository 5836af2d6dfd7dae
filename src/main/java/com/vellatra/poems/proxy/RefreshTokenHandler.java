/*
 * Proxies an API object so that each Observable-returning call is retried after token errors.
 * invoke runs the real method inside flatMap, so every resubscription made by retryWhen calls it
 * again. On TokenInvalidException, the RetryWhenHandler made for that call counts attempts and
 * uses refreshOrDelay to refresh the token, or only to wait if a refresh happened in the last 30
 * seconds. TokenNotExistException alerts the TokenMissingListener and then fails, and every other
 * error fails straight away.
 */
package com.vellatra.poems.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.vellatra.commonlibrary.baserx.ServerException;
import com.vellatra.commonlibrary.baserx.exception.TokenInvalidException;
import com.vellatra.commonlibrary.baserx.exception.TokenNotExistException;
import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.poems.network.api.PoemsApiClient;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.session.TokenMissingListener;
import com.vellatra.poems.model.login.LoginModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class RefreshTokenHandler implements InvocationHandler {
    private Object target;

    private boolean refreshed;
    /**
     * Cleared before each refresh and set by the refresh observer's onError.
     */
    private Throwable refreshError = null;
    /**
     * Shared by all handlers and starts at zero, so the first attempt always passes the 30-second
     * check.
     */
    private static long lastRefreshTime;
    TokenMissingListener callback;


    public RefreshTokenHandler(Object target, TokenMissingListener callback) {
        this.target = target;
        this.callback = callback;
    }

    /**
     * Returns what retryWhen acts on: an emitted item triggers a retry, and an error ends the
     * call. Within 30 seconds of a refresh it only waits delayMillis times retryCount, for example
     * 1000 × 2 = 2000 ms on the second retry. With no stored refresh token it fails with code 202.
     */
    final Observable<?> refreshOrDelay(int delayMillis, int retryCount) {
        // Locking on the class, not the instance, makes the check and the refresh run one at a
        // time across all handlers that share lastRefreshTime.
        synchronized (RefreshTokenHandler.class) {
            if (System.currentTimeMillis() - lastRefreshTime < 30000) {// 刷新后30秒内不再刷新，延时后直接重试
                return Observable.timer(delayMillis * retryCount, TimeUnit.MILLISECONDS);
            }
            refreshError = null;
            String refreshToken = TokenManager.getRefreshToken();
            if (TextUtils.isEmpty(refreshToken)) {
                return Observable.error(new ServerException("202", "请重新登录"));
            }

            PoemsApiClient.getProxiedApi(9).requestRefreshToken(refreshToken).subscribe(new Observer<LoginModel.RefreshTokenReturn>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    RefreshTokenHandler.this.refreshError = new ServerException("202", "请重新登录");
                }

                @Override
                public void onNext(LoginModel.RefreshTokenReturn tokenReturn) {
                    // Only non-null data counts as a refresh: it stamps the time, and a non-empty
                    // token is also stored through TokenManager.
                    LoginModel.Token token = tokenReturn.getData();
                    if (token != null) {
                        refreshed = true;
                        lastRefreshTime = System.currentTimeMillis();
                        if (!TextUtils.isEmpty(token.getToken())) {
                            LogUtils.info("Token", "请求得到最新token为:" + token.getToken());
                            TokenManager.setToken(token.getToken());
                        }
                        Log.d("Token_Proxy", "Refresh token success, time = " + lastRefreshTime);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
            // Read as soon as subscribe returns, so only an error reported by then fails this
            // retry; otherwise true is emitted and the call is retried.
            if (this.refreshError != null) {
                return Observable.error(this.refreshError);
            }
            return Observable.just(true);
        }
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {

        // Calling the target inside flatMap defers the call until subscription, so each retry
        // invokes the method afresh.
        return Observable.just("").flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object t) throws Exception {
                try {
                    return (Observable) method.invoke(RefreshTokenHandler.this.target, args);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }).retryWhen(new RetryWhenHandler(this));
    }


    /**
     * One instance is made per invoke call, and its retryCount adds up across all resubscriptions
     * of that call's Observable.
     */
    class RetryWhenHandler implements Function<Observable<Throwable>, ObservableSource<?>> {
        final RefreshTokenHandler handler;

        int maxRetries = 3;
        int delayMillis = 1000;

        int retryCount = 0;

        RetryWhenHandler(RefreshTokenHandler handler) {
            this.handler = handler;
        }

        @Override
        public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
            return observable.flatMap(new RetryErrorMapper(this));
        }

        class RetryErrorMapper implements Function<Throwable, ObservableSource<?>> {
            final RetryWhenHandler retryHandler;

            RetryErrorMapper(RetryWhenHandler retryHandler) {
                this.retryHandler = retryHandler;
            }

            @Override
            public ObservableSource<?> apply(Throwable e) throws Exception {
                // Counts 1 to 3 go to refreshOrDelay; the fourth invalid-token error fails with
                // code 202 and a login-expired message.
                if (e instanceof TokenInvalidException) {
                    retryHandler.retryCount++;
                    return retryHandler.retryCount <= retryHandler.maxRetries ? retryHandler.handler.refreshOrDelay(retryHandler.delayMillis, retryHandler.retryCount) : Observable.error(new ServerException("202", "登录过期，请重新登录。"));
                } else if (e instanceof TokenNotExistException) {
                    retryHandler.handler.callback.onTokenMissing();
                    return Observable.error(e);
                } else {
                    return Observable.error(e);
                }
            }
        }
    }
}
