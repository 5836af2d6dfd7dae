/*
 * Model contract for one-tap login with the local phone number, turning a token into an Observable
 * login result.
 */
package com.vellatra.poems.account;

import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.contract.BaseModel;

import io.reactivex.Observable;

public interface AccountLocalLoginApi extends BaseModel {
    /**
     * 请求本机号码一键登录
     *
     * @param token token
     * @return 登录请求
     */
    Observable<LoginModel.LoginReturn> requestLocalNumberLogin(String token);
}
