/*
 * Model contract for requesting account cancellation, returning an Observable that emits the
 * common return value.
 */
package com.vellatra.poems.account;

import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.contract.BaseModel;

import io.reactivex.Observable;

public interface AccountCancelApi extends BaseModel {
    /**
     * 注销账号
     *
     * @return request
     */
    Observable<CommonModel.CommonReturn> requestAccountCancellation();
}
