/*
 * Dispatches a link by its type string: only the web type with a non-blank url opens the web view
 * screen, while blank, the two original types, unknown types and null do nothing.
 */
package com.vellatra.poems.navigation

import com.vellatra.poems.base.BaseActivity

object LinkTypes {

    private val TYPE_BLANK = "blank"
    private val TYPE_WEB = "web"
    private val GM_INFO_TYPE="original_gm_info"
    private val FUND_TYPE="original_fg_funds"
    fun getBlankType():String{
        return TYPE_BLANK
    }
    fun openByType(activity: BaseActivity<*,*>,name: String?, type: String?, url: String?, extra: String?) {
        when(type){
            TYPE_BLANK ->{
                //do nothing;
            }
            TYPE_WEB -> {
                // isBlank also rejects whitespace-only urls, which openWebview alone would launch.
                if(url != null && !url.isBlank()){
                    val navigator = ActivityNavigator(activity)
                    navigator.openWebview(url)
                }
            }
            GM_INFO_TYPE ->{
            }
            FUND_TYPE ->{
            }
        }
    }
}
