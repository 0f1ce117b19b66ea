package app.util

import android.content.res.Resources

/** Converts density-independent pixels to pixels of this screen. */
object DimensionUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
