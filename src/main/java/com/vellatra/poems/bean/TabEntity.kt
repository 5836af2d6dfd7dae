/*
 * Wraps a tab's title and its selected and unselected icon resources so a CommonTabLayout can read
 * them through CustomTabEntity.
 */
package com.vellatra.poems.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
