package com.vellatra.poems.login;

import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.view.MessageView;

/**
 * 本机号码一键登录View接口
 */
public interface LocalNumberLoginView extends MessageView {
    /**
     * 登录成功回调
     *
     * @param result 登录返回结果
     */
    void onLoginSuccess(LoginModel.LoginReturn result);
}
