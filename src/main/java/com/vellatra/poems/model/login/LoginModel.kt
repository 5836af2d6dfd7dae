/*
 * Defines the nullable response shapes for local-number login, logout and token refresh, and
 * implements the local-number login request. The request passes a token to the plain API client
 * and hands back its LoginReturn, whose LoginBean nests a Token and a UserInfo. The result is
 * composed with RxTransformers.ioToMainThread before callers subscribe.
 */
package com.vellatra.poems.model.login

import com.vellatra.commonlibrary.baserx.RxTransformers
import com.vellatra.poems.login.LocalNumberLoginApi
import com.vellatra.poems.network.api.PoemsApiClient
import io.reactivex.Observable

class LoginModel : LocalNumberLoginApi {

    /**
     * 本机号码一键登陆
     */
    data class LoginReturn(
        val code: String?,
        val data: LoginBean?,
        val flag: String?,
        val message: String?
    )

    /**
     * Logout response; its data is typed Any?, so no payload is read from it here.
     */
    data class LoginOutReturn(
        val code: String?,
        val data: Any?,
        val flag: String?,
        val message: String?
    )

    /**
     * Token refresh response, carrying only a Token in data.
     */
    data class RefreshTokenReturn(
        val code: String?,
        val `data`: Token?,
        val flag: String?,
        val message: String?
    )

    data class LoginBean(
        val token: Token?,
        val userInfo: UserInfo?
    )

    data class Token(
        val jwt: String?,
        val token: String?,
        val refreshToken: String?
    )

    /**
     * Every field is nullable, so each read needs a null check.
     */
    data class UserInfo(
        val id: Int?,
        val userName: String?,
        val password: String?,
        val phone: String?,
        val email: String?,
        val created: String?,
        val updated: String?,
        val sourceType: String?,
        val nickName: String?,
        val name: String?,
        val status: String?,
        val headPic: String?,
        val qq: String?,
        val isMobileCheck: String?,
        val isEmailCheck: String?,
        val sex: String?,
        val userLevel: Int?,
        val points: Int?,
        val experienceValue: Int?,
        val birthday: String?,
        val lastLoginTime: String?,
        val loginTimes: Int?,
        val delFlag: Int?,
        val wxNo: String?
    )

    /**
     * Forwards the token unchanged and emits the LoginReturn as received.
     */
    override fun requestLocalNumberLogin(token: String): Observable<LoginModel.LoginReturn> {
        return PoemsApiClient.getPlainApi(9)
            .requestLocalNumberLogin(token)
            .map { loginReturn ->
                loginReturn
            }
            .compose(RxTransformers.ioToMainThread())
    }
}
