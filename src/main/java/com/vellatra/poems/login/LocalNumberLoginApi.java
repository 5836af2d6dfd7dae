package com.vellatra.poems.login;

import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.contract.BaseModel;

import io.reactivex.Observable;

/**
 * 本机号码一键登录api
 */
public interface LocalNumberLoginApi extends BaseModel {
    /**
     * 请求本机号码一键登录
     *
     * @param token token
     * @return 登录请求
     */
    Observable<LoginModel.LoginReturn> requestLocalNumberLogin(String token);
}
