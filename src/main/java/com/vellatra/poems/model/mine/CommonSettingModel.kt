package com.vellatra.poems.model.mine

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.account.LogoutApi
import com.vellatra.poems.model.CommonModel
import com.vellatra.poems.network.api.Api
import io.reactivex.Observable

class CommonSettingModel : LogoutApi {

    override fun requestLoginOut(): Observable<CommonModel.CommonReturn> {
        // Uses getDefault(9), like the phone-code and local-number login requests.
        return Api.getDefault(9)
            .requestLoginOut()
            .map { it }
            .compose(RxSchedulers.io_main())
    }
}
