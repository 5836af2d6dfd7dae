package com.vellatra.poems.account;

import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.contract.BaseModel;

import io.reactivex.k;

/**
 * Request to cancel the current account; it takes no arguments.
 */
public interface AccountCancelApi extends BaseModel {
    /**
     * 注销账号
     *
     * @return request
     */
    k<CommonModel.CommonReturn> requestAccountCancellation();
}
