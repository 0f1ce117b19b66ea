package com.braveno.blimcore.analytics

import android.content.Context
import android.content.pm.PackageManager

object TextFormatter {
    /**
     * Default character cap for truncateForTracking.
     */
    const val FABRIC_MAX_LENGTH = 39

    fun addAppVersion(originalResourceId: Int, context: Context?): String {
        return when {
            // A resource id cannot be resolved without a context, so a fixed placeholder is
            // returned.
            context == null -> "NullRes"
            else -> {
                addAppVersion(context.getString(originalResourceId), context)
            }
        }
    }

    /**
     * Add app version to the text
     *
     * @param original String
     * @param context Context?
     * @return String
     */
    fun addAppVersion(original: String, context: Context?): String {
        // Stays "n/a" when versionName is missing. Dots are stripped, e.g. "2.4.1" becomes "241".
        var appVersion = "n/a"
        try {
            if (context == null) appVersion = "Null"
            else {
                appVersion = context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName?.replace(".", "") ?: appVersion
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // context is non-null here, so a NameNotFoundException leaves "n/a".
            if (context == null) appVersion = "NotFound"
        }
        return original.replace("{appVersion}", appVersion)
    }

    /**
     * Add app version and sub code to the text
     *
     * @param originalResourceId Int
     * @param subCodeId Int
     * @param context Context?
     * @return String
     */
    fun addAppVersionAndSubCode(originalResourceId: Int, subCodeId: Int, context: Context?): String {
        var original = "NullRes"
        if (context == null) {
            original = "NullRes"
        } else {
            original = context.getString(originalResourceId)
            val subCode = context.getString(subCodeId)
            // {subCode} is filled in before {appVersion}.
            original = original.replace("{subCode}", subCode)
            original = addAppVersion(original, context)
        }
        return original
    }

    /**
     * Helper function for tracking text formatting to FABRIC_MAX_LENGTH
     *
     * @param original String
     * @return String
     */
    @JvmOverloads
    fun truncateForTracking(original: String, maxLength: Int = FABRIC_MAX_LENGTH): String {
        var value = original
        // Keeps the first maxLength characters; shorter strings come back unchanged. Example: 45
        // chars with the default cap gives 39.
        if (value.length > maxLength) {
            value = value.substring(0, maxLength)
        }
        return value
    }
}
