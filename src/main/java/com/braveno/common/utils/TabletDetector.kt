/*
 * Decides whether the device counts as a tablet. The R.bool.isTablet resource flag must be true
 * before anything else is checked. A TV feature or TV UI mode, then the smallest screen width in
 * dp, picks a device type. Only when that width is zero does a diagonal estimate from the real
 * display metrics decide. Only a TABLET result gives true, so TV, PHONE and UNKNOWN all give
 * false.
 */
package com.braveno.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import com.braveno.R
import kotlin.math.sqrt

object TabletDetector {
    fun isTabletDevice(context: Context): Boolean {

        // When the resource flag is false, the method returns false without looking at TV features
        // or screen size.
        if (context.resources.getBoolean(R.bool.isTablet)) {

            val deviceType = when {
                context.packageManager.hasSystemFeature("amazon.hardware.fire_tv") -> DeviceTypeResolver.DeviceType.TV
                (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceTypeResolver.DeviceType.TV
                context.resources.configuration.smallestScreenWidthDp == 0 -> DeviceTypeResolver.DeviceType.UNKNOWN
                // The cut-off is 600 dp of smallest width. For example, 411 gives PHONE and 800
                // gives TABLET.
                context.resources.configuration.smallestScreenWidthDp < 600 -> DeviceTypeResolver.DeviceType.PHONE
                else -> DeviceTypeResolver.DeviceType.TABLET
            }.let {
                if (it == DeviceTypeResolver.DeviceType.UNKNOWN) {
                    checkScreenDimensions(context)
                } else it
            }
            return deviceType == DeviceTypeResolver.DeviceType.TABLET
        }
        return false
    }

    /**
     * Approximate device type based on screen dimensions
     */
    private fun checkScreenDimensions(context: Context): DeviceTypeResolver.DeviceType {
        val wm = context.getSystemService(Context.WINDOW_SERVICE)
        if (wm is WindowManager) {
            val dm = DisplayMetrics()
            val display: Display = wm.defaultDisplay
            display.getRealMetrics(dm)
            // Each axis is converted to inches as pixels divided by that axis's dpi, and the
            // diagonal is the square root of the sum of squares. For example, 1080/420 ≈ 2.57 and
            // 2340/420 ≈ 5.57 give about 6.14 inches, which is PHONE.
            val x = Math.pow(dm.widthPixels / dm.xdpi.toDouble(), 2.0)
            val y = Math.pow(dm.heightPixels / dm.ydpi.toDouble(), 2.0)
            val screenInches = sqrt(x + y)
            // From 3.0 to 6.9 inches counts as a phone, and above 6.9 up to 18.0 counts as a
            // tablet. Anything below 3.0, anything above 18.0, or a missing WindowManager stays
            // UNKNOWN.
            if (screenInches >= 3.0 && screenInches <= 6.9) {
                return DeviceTypeResolver.DeviceType.PHONE
            } else if (screenInches > 6.9 && screenInches <= 18.0) {
                return DeviceTypeResolver.DeviceType.TABLET
            }
        }
        return DeviceTypeResolver.DeviceType.UNKNOWN
    }
}
