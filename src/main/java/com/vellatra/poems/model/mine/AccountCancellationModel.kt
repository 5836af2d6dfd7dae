package com.vellatra.poems.model.mine

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.account.AccountCancelApi
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class AccountCancellationModel : AccountCancelApi {

    override fun requestAccountCancellation(): Observable<CommonModel.CommonReturn> {
        // This is the only call in these models that uses route 10. The others use 9 or 2.
        return PoemsApiClient.getProxiedApi(10)
            .requestAccountCancellation()
            .map { it }
            .compose(RxSchedulers.io_main())
    }
}
