package com.vellatra.poems.model.mine

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.account.LogoutApi
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class CommonSettingModel : LogoutApi {

    override fun requestLoginOut(): Observable<CommonModel.CommonReturn> {
        // Route 9, like the phone-code and local-number login requests, but through the refreshing client.
        return PoemsApiClient.getProxiedApi(9)
            .requestLoginOut()
            .map { it }
            .compose(RxSchedulers.io_main())
    }
}
