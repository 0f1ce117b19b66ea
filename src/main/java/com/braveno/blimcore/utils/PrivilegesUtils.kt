/*
 * Answers feature and payment questions about the current user, reading only the first privilege
 * in the user's package. Each query loads the user from DataManager's shared instance when no
 * Context is given, or through a new UserManager with the Context otherwise. Feature checks test
 * whether that privilege's features contain a keyword, status comes from the package amount, and
 * the tier is the privilege's key. A missing user, package or privilege list falls back to
 * UNAVAILABLE, UNREGISTERED or the "unregistered" keyword.
 */
package com.braveno.blimcore.utils

import android.content.Context
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager

object PrivilegesUtils {
    /**
     * Tier string returned by getUserTier when no privilege key can be read.
     */
    const val UNREGISTERED_KEYWORD = "unregistered"

    // feature list
    const val DOWNLOAD_FEATURE = "download"
    const val ADMIN_DEVICES_FEATURE = "admin_devices"
    const val FREE_ADS_FEATURE = "free_ads"
    const val LIVE_TV_FEATURE = "live_tv"
    const val PERSONALIZATION_FEATURE = "personalization"
    const val PROFILE_FEATURE = "profile"
    const val WATCHLIST_FEATURE = "watchlist"

    enum class Status {
        UNREGISTERED,
        PAID,
        UNPAID
    }

    enum class FeatureAvailability {
        AVAILABLE,
        UNAVAILABLE
    }

    private fun getFeatureAvailability(context: Context? = null, feature: String): FeatureAvailability {
        val user = if (context == null) DataManager.getInstance().user else UserManager().getUser(context)

        // Later privileges are ignored, so a feature listed only in the second entry reports
        // UNAVAILABLE.
        user?._package?.privileges?.firstOrNull()?.features?.let {
            if (it.contains(feature)) {
                return FeatureAvailability.AVAILABLE
            }
        }

        return FeatureAvailability.UNAVAILABLE
    }

    private fun getUserStatus(context: Context? = null): Status {
        val user = if (context == null) DataManager.getInstance().user else UserManager().getUser(context)

        return if (user == null) {
            Status.UNREGISTERED
        } else {
            val amount = user._package?.amount

            // A user whose package has no amount is treated the same as having no user at all.
            if (amount == null) {
                Status.UNREGISTERED
            } else {
                // An unparseable amount counts as zero
                val value = try {
                    amount.toFloat()
                } catch (e: Exception) {
                    0f
                }

                // For example "49.9" gives PAID, while "0", "-5" or an unparseable value gives
                // UNPAID.
                if (value > 0f) {
                    Status.PAID
                } else {
                    Status.UNPAID
                }
            }
        }
    }

    fun getUserTier(context: Context? = null): String {
        val user = if (context == null) DataManager.getInstance().user else UserManager().getUser(context)
        val privileges = user?._package?.privileges

        // A null key on the first privilege, or an empty privilege list, also falls back to the
        // keyword.
        return privileges?.firstOrNull()?.key ?: UNREGISTERED_KEYWORD
    }

    /**
     * Passing a Context reads the user through UserManager; omitting it uses the in-memory
     * DataManager user.
     */
    fun isDownloadsAvailable(context: Context? = null): Boolean {
        return getFeatureAvailability(context, DOWNLOAD_FEATURE) == FeatureAvailability.AVAILABLE
    }

    fun isAdminDevicesAvailable(context: Context? = null): Boolean {
        return getFeatureAvailability(context, ADMIN_DEVICES_FEATURE) == FeatureAvailability.AVAILABLE
    }

    fun isFreeAdsAvailable(context: Context? = null): Boolean {
        return getFeatureAvailability(context, FREE_ADS_FEATURE) == FeatureAvailability.AVAILABLE
    }

    fun isLiveTVAvailable(context: Context? = null): Boolean {
        return getFeatureAvailability(context, LIVE_TV_FEATURE) == FeatureAvailability.AVAILABLE
    }

    fun isPersonalizationAvailable(context: Context? = null): Boolean {
        return getFeatureAvailability(context, PERSONALIZATION_FEATURE) == FeatureAvailability.AVAILABLE
    }

    fun isProfilesAvailable(context: Context? = null): Boolean {
        return getFeatureAvailability(context, PROFILE_FEATURE) == FeatureAvailability.AVAILABLE
    }

    fun isWatchListAvailable(context: Context? = null): Boolean {
        return getFeatureAvailability(context, WATCHLIST_FEATURE) == FeatureAvailability.AVAILABLE
    }

    /**
     * Paid, unpaid and unregistered never overlap, since each compares one getUserStatus result
     * against a single Status.
     */
    fun isPaidUser(context: Context? = null): Boolean {
        return getUserStatus(context) == Status.PAID
    }

    fun isUnpaidUser(context: Context? = null): Boolean {
        return getUserStatus(context) == Status.UNPAID
    }

    fun isUnregisteredUser(context: Context? = null): Boolean {
        return getUserStatus(context) == Status.UNREGISTERED
    }
}
