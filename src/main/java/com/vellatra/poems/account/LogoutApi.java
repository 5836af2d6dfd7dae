package com.vellatra.poems.account;

import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.contract.BaseModel;

import io.reactivex.Observable;

/**
 * 退出登录api
 */
public interface LogoutApi extends BaseModel {
    /**
     * 请求退出登录
     *
     * @return 退出登录请求
     */
    Observable<CommonModel.CommonReturn> requestLoginOut();
}
