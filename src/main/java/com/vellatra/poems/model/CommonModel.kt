/*
 * Groups data classes nested inside a BaseModel implementation, most pairing msg, msg_code, status
 * and tok strings with a stamp. They only hold values and contain no logic.
 */
package com.vellatra.poems.model

import com.vellatra.poems.contract.BaseModel

class CommonModel : BaseModel {
    /**
     * The payload is typed Any?, so callers must cast data themselves; _stamp is Long here but
     * String in the other types.
     */
    data class CommonReturn(
        val _stamp: Long?,
        val data: Any?,
        val msg: String?,
        val msg_code: String?,
        val status: String?,
        val tok: String?,
    )

    data class TokenReturn(
        val _stamp: String?,
        val msg: String?,
        val msg_code: String?,
        val status: String?,
        val tok: String?,
    )


    /**
     * Nests its Record under record rather than under data.
     */
    data class LoginReturnOld(
        val _stamp: String?,
        val msg: String?,
        val msg_code: String?,
        val record: Record?,
        val status: String?,
        val tok: String?
    )

    data class Record(
        val avatar: String?,
        val bg_img: String?,
        val cus_parent_id: String?,
        val if_qualified: String?,
        val open_fund: String?,
    )

    data class ConfirmAgreementReturn(
        val _stamp: String?,
        val data: ConfirmAgreementBean?,
        val msg: String?,
        val msg_code: String?,
        val status: String?,
        val tok: String?
    )

    data class ConfirmAgreementBean(
        val msg: String?
    )

    /**
     * The only class with non-null fields, so both must be given.
     */
    data class ErrorMsg(
        val msg: String,
        val msgCode: String
    )
}
