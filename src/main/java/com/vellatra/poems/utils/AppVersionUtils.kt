/*
 * Reads the installed app's versionName from the package manager and compares it with another
 * dot-separated version string. Both comparison methods take the installed version through
 * MainApplication's instance, split both strings on dots and compare the parts as integers from
 * the left. The first part that differs decides the result.
 */
package com.vellatra.poems.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.vellatra.poems.MainApplication

object AppVersionUtils {

    /**
     * Returns null when the lookup throws, after printing the stack trace.
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 获取应用的versionName
     * @param context 上下文
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        // The !! throws NullPointerException when getPackageInfo returned null.
        return getPackageInfo(context)!!.versionName
    }

    /**
     * True when limit is higher than the installed version. Example: installed 1.2, limit 1.10: 1
     * equals 1, then 10 is greater than 2, so true. A part that is not an integer makes toInt
     * throw NumberFormatException.
     */
    fun isCurrentVersionBelow(limit: String):Boolean{
        val mainApplication = MainApplication.getInstance()
        val appVersion = getVersionName(mainApplication)

        // An empty limit, or one that matches the installed version exactly as a string, never
        // counts as higher.
        if(limit.isEmpty() || limit == appVersion){
            return false
        }

        val curVersionParts = appVersion.split(".").toTypedArray()
        val limVersionsParts = limit.split(".").toTypedArray()
        // The loop bound is the longer length. If limit runs out first, the loop breaks and
        // returns false, so limit 1.2 against installed 1.2.1 is false. If the installed version
        // runs out first, the result is true, so limit 1.2.1 against installed 1.2 is true.
        val loopCount = if (limVersionsParts.size > curVersionParts.size) {
            limVersionsParts.size
        } else {
            curVersionParts.size
        }
        for (i in 0 until loopCount) {
            val limPart = limVersionsParts.getOrNull(i) ?: break
            val curPart = curVersionParts.getOrNull(i) ?: return true
            if (limPart.trim().toInt() > curPart.trim().toInt()) {
                return true
            } else if (limPart.trim().toInt() < curPart.trim().toInt()) {
                return false
            }
        }
        return false
    }

    /**
     * Same part-by-part integer comparison as isCurrentVersionBelow, with newVersion in place of
     * limit. Returns false when all compared parts are equal, and for an empty newVersion.
     */
    fun isNewerVersion(newVersion:String):Boolean{
        val mainApplication = MainApplication.getInstance()
        val currentVersion = getVersionName(mainApplication)

        if(newVersion.isEmpty() || newVersion == currentVersion){
            return false
        }

        val curVersionParts = currentVersion.split(".").toTypedArray()
        val newVersionsParts = newVersion.split(".").toTypedArray()
        val loopCount = if (newVersionsParts.size > curVersionParts.size) {
            newVersionsParts.size
        } else {
            curVersionParts.size
        }
        for (i in 0 until loopCount) {
            val newPart = newVersionsParts.getOrNull(i) ?: break
            // Example: installed 2.0, newVersion 2.0.1: the first two parts are equal and the
            // installed version has no third part, so the result is true.
            val curPart = curVersionParts.getOrNull(i) ?: return true
            if (newPart.trim().toInt() > curPart.trim().toInt()) {
                return true
            } else if (newPart.trim().toInt() < curPart.trim().toInt()) {
                return false
            }
        }
        return false
    }
}
