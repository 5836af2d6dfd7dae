package com.vellatra.poems.login;

import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.view.MessageView;

/**
 * 验证码登录View
 */
public interface CodeLoginView extends MessageView {
    /**
     * 设置获取验证码结果
     *
     * @param getCodeEnabled 获取验证码按钮是否可用
     */
    void showCodeState(boolean getCodeEnabled, boolean accountInputEnabled, String buttonText);

    /**
     * 设置按钮状态，true表示可用
     *
     * @param state 按钮状态true可用
     */
    void setCodeButtonEnabled(boolean state);

    /**
     * 登录成功回调
     *
     * @param result 登录结果
     */
    void onLoginSuccess(LoginModel.LoginReturn result);
}
