/*
 * View callbacks for local-number login: message display and a hook that receives the successful
 * login result.
 */
package com.vellatra.poems.account;

import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.view.MessageView;

public interface AccountLocalLoginView extends MessageView {
    /**
     * 本机登录成功
     *
     * @param result result
     */
    void onLocalLoginSuccess(LoginModel.LoginReturn result);
}
