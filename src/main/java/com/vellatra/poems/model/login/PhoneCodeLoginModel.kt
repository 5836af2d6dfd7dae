/*
 * Sends a phone number, SMS code and SMS token to the login service through the plain client on
 * route 9. It returns the reply as a LoginReturn Observable after an identity map and the io_main
 * transformer. The nested data classes give the reply shapes for token and scene-code responses.
 */
package com.vellatra.poems.model.login

import com.nirvana.prd.sms.auth.Tokens
import com.vellatra.commonlibrary.baserx.RxSchedulers
import com.vellatra.poems.login.CodeLoginApi
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class PhoneCodeLoginModel : CodeLoginApi {

    override fun requestLoginByCode(
        mobile: String,
        code: String,
        smsToken: String,
    ): Observable<LoginModel.LoginReturn> {
        // All three arguments reach the service unchanged, with no trimming or empty checks here.
        // Shares route 9 with the logout and local-number login calls.
        return PoemsApiClient.getPlainApi(9)
            .requestLoginByCode(mobile, code, smsToken)
            .map { it }
            .compose(RxSchedulers.io_main())
    }

    data class PhoneCodeTokensReturn(
        val _stamp: Long?,
        val data: Tokens?,
        val msg: String?,
        val msg_code: String?,
        val status: String?,
        val tok: String?,
    )

    data class SceneCodeReturn(
        val _stamp: Long?,
        val data: ArrayList<SceneCodeBean?>?,
        val msg: String?,
        val msg_code: String?,
        val status: String?,
        val tok: String?,
    )

    data class SceneCodeBean(val name: String?, val code: String?)
}
