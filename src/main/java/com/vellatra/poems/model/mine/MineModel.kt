/*
 * Logs in with a local-number token through the plain client on route 9 and returns the
 * LoginReturn stream after an identity map and the io_main transformer.
 */
package com.vellatra.poems.model.mine

import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.account.AccountLocalLoginApi
import com.vellatra.poems.model.login.LoginModel
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class MineModel : AccountLocalLoginApi {

    override fun requestLocalNumberLogin(token: String): Observable<LoginModel.LoginReturn> {
        return PoemsApiClient.getPlainApi(9)
            .requestLocalNumberLogin(token)
            .map { it }
            .compose(RxSchedulers.io_main())
    }
}
