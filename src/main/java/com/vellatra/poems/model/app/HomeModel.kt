/*
 * Implements BaseModel with no behavior of its own and nests three immutable data classes that
 * only carry values.
 */
package com.vellatra.poems.model.app

import com.vellatra.poems.contract.BaseModel

class HomeModel:BaseModel {

    data class AppVersion(
            val version: String, val url: String, val isFormal: Boolean, val isShow: Boolean,
            val limit: String, val msg: String)

    data class ParamIndex(val startIndex:Int,val endIndex:Int)

    data class HomeTabUnreadCount(val index:Int,val count:Int)

}
