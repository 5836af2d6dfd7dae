/*
 * Observer base that turns the login error codes into a confirm dialog on the current top
 * activity. Code "203" (logged as token not existing) and code "202" (token expired, the code
 * RefreshTokenHandler fails with) both ask the user to log in again. Confirming the dialog logs
 * out and opens the login screen. Any other server error code gets no handling here. Passing false
 * for handleTokenErrors sends all server errors to onFailure instead.
 */
package com.vellatra.poems.subscriber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellatra.commonlibrary.baseapp.ActivityStack;
import com.vellatra.commonlibrary.baserx.BaseObserver;
import com.vellatra.commonlibrary.baserx.ServerException;
import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.poems.MainApplication;
import com.vellatra.poems.base.BaseActivity;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.dialog.ConfirmDialog;
import com.vellatra.poems.navigation.ActivityNavigator;
import com.vellatra.poems.navigation.DialogManager;

public abstract class TokenErrorSubscriber<T> extends BaseObserver<T> {

    /**
     * True by default, so the two-argument constructor handles token codes here.
     */
    private boolean handleTokenErrors = true;
    private final String tag = this.getClass().getSimpleName();

    public TokenErrorSubscriber(Context context, boolean showDialog) {
        super(context, showDialog);

    }

    public TokenErrorSubscriber(boolean handleTokenErrors, Context context, boolean showDialog) {
        super(context, showDialog);
        this.handleTokenErrors = handleTokenErrors;
    }


    /**
     * May return null; both token branches then return without showing anything.
     */
    private static Activity getTopActivity() {
        return ActivityStack.getInstance().getCurrentActivity();
    }

    @Override
    protected void onServerError(ServerException e) {

        String code = e.getErrorCode();
        String message = e.getErrorMessage();
        // Callers that handle token errors themselves (handleTokenErrors false) get them as failures.
        if (!handleTokenErrors) {
            onFailure(message, code);
            return;
        }

        final Activity topActivity = getTopActivity();


        // Confirming logs out and then opens login through an ActivityNavigator; the cast needs
        // the top activity to be a BaseActivity, and a failed cast is caught and printed.
        if ("203".equals(code)) {
            LogUtils.info(tag, "TOKEN_NOT_EXIST");
            if (topActivity == null) {
                return;
            }
            try {
                // Exceptions from building or showing the dialog are printed and swallowed, so
                // none of them propagate out of onServerError.
                DialogManager.Companion.getInstance().createDialog(topActivity, "温馨提示", "请您登录", false, false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onSure() {
                        try {
                            TokenManager.logout();
                            ActivityNavigator navigator = new ActivityNavigator((BaseActivity) topActivity);
                            navigator.openLogin("", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, "确定");

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if("202".equals(code)) {
            LogUtils.info(tag, "TOKEN_EXPRIED");
            if (topActivity == null) {
                return;
            }
            try {
                DialogManager.Companion.getInstance().createDialog(topActivity, "温馨提示", "登录过期，请重新登录", false, false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSure() {
                        try {
                            TokenManager.logout();
                            // Unlike the 203 branch, login is started by the intent action
                            // "LoginActivity" from the application context, and starting an
                            // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent("LoginActivity");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("mobile", "");
                            intent.putExtra("go_home", false);
                            MainApplication.getInstance().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "确定");

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

}
