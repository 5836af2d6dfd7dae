package com.vellatra.poems.account;

import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.view.MessageView;

/**
 * 退出登录View接口
 */
public interface LogoutView extends MessageView {
    /**
     * 退出登录成功
     *
     * @param result result
     */
    void onLogoutSuccess(CommonModel.CommonReturn result);
}
