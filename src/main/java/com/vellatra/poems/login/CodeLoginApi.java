package com.vellatra.poems.login;

import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.contract.BaseModel;

import io.reactivex.Observable;

/**
 * 验证码登录api
 */
public interface CodeLoginApi extends BaseModel {
    /**
     * 请求验证码登录
     *
     * @param phone    手机号
     * @param code     验证码
     * @return 登录请求
     */
    Observable<LoginModel.LoginReturn> requestLoginByCode(String phone, String code, String smsToken);
}
