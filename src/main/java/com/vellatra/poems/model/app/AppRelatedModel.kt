/*
 * Plain data holders for several app responses: featured fund ads, update info, market-open
 * status, a privacy agreement and service status. Each response wrapper nests the bean classes
 * below it. No class adds behavior beyond what data classes generate, and every property is
 * nullable, so readers must handle absent values.
 */
package com.vellatra.poems.model.app

/**
 * Has no members of its own. The classes inside are nested rather than inner, so they are built
 * without an instance, as in AppRelatedModel.FundAds(null, null).
 */
class AppRelatedModel {

    /**
     * App首页----公立和民办精选广告的广告多个子功能
     */
    data class PubAndPriTopADReturn(
            val description: String?,
            val fund: FundAds?
    )

    /**
     * gm and sm share the element type GmAndSmAdBean, so both are read the same way; either may be
     * null rather than empty.
     */
    data class FundAds(
            val gm: List<GmAndSmAdBean>?,
            val sm: List<GmAndSmAdBean>?
    )

    data class GmAndSmAdBean(
            val description: String?,
            val fund_code: String?,
            val img_url: String?,
            val link: String?
    )

    /**
     * App升级功能
     */
    data class AppUpdateReturn(
            val code: String?,
            val data: AppUpdateBean?,
            val flag: String?,
            val message: String?
    )

    /**
     * isShow is a nullable Boolean, so a check like isShow == true treats null as false.
     */
    data class AppUpdateBean(
            val forceVersion: String?,
            val isShow: Boolean?,
            val msg: String?,
            val url: String?,
            val version: String?
    )

    /**
     * App首页----是否开盘功能
     */
    data class StockQuotationReturn(
            val _stamp: String?,
            val data: StockQuotationBean?,
            val msg: String?,
            val msg_code: String?,
            val status: String?,
            val tok: String?
    )

    /**
     * is_open is nullable too, so a missing value is neither open nor closed until a caller
     * decides.
     */
    data class StockQuotationBean(
            val is_open: Boolean?,
            val reason: String?
    )

    /**
     * App首页----隐私协议功能
     */
    data class PrivacyAgreementReturn(
            val code: String?,
            val data: PrivacyAgreementBean?,
            val flag: String?,
            val message: String?
    )

    /**
     * Colors are kept as strings here, and no format is checked.
     */
    data class PrivacyAgreementBean(
            val button: List<Button>?,
            val color: String?,
            val desc: String?,
            val params: List<Param>?,
            val title: String?,
            val title_color: String?,
            val version: String?
    )

    data class Button(
            val action: String?,
            val bulletincd: String?,
            val color: String?,
            val key: String?
    )

    /**
     * Like Button, Param carries key and color, but it adds link_url and type.
     */
    data class Param(
            val color: String?,
            val key: String?,
            val link_url: String?,
            val type: String?
    )

    /**
     * App首页----服务器是否接通功能
     */
    data class ServiceConfigReturn(
            val desc: String?,
            val re_time: String?,
            val status: String?
    )

}
