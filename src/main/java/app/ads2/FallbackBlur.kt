package app.ads2

import android.graphics.Bitmap

/**
 * Software blur used when RenderScript is not available: a box blur run three times over rows and
 * columns, which comes close to a Gaussian blur of the same radius.
 */
object FallbackBlur {

    /**
     * With canReuseInBitmap the pixels are written back into the source when it is mutable;
     * otherwise a copy is blurred and returned.
     */
    fun blur(source: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        val bitmap = if (canReuseInBitmap && source.isMutable) source else source.copy(Bitmap.Config.ARGB_8888, true)
        if (radius < 1) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val buffer = IntArray(w * h)
        repeat(3) {
            boxBlur(pixels, buffer, w, h, radius, true)
            boxBlur(buffer, pixels, w, h, radius, false)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** Averages each pixel with its neighbours within radius along a row (or a column). */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            var a = 0; var r = 0; var g = 0; var b = 0
            fun at(i: Int): Int {
                val c = i.coerceIn(0, length - 1)
                return if (horizontal) src[line * w + c] else src[c * w + line]
            }
            for (i in -radius..radius) {
                val p = at(i)
                a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            val size = radius * 2 + 1
            for (i in 0 until length) {
                val out = ((a / size) shl 24) or ((r / size) shl 16) or ((g / size) shl 8) or (b / size)
                if (horizontal) dst[line * w + i] = out else dst[i * w + line] = out
                val pOut = at(i - radius)
                val pIn = at(i + radius + 1)
                a += (pIn ushr 24) - (pOut ushr 24)
                r += ((pIn shr 16) and 0xFF) - ((pOut shr 16) and 0xFF)
                g += ((pIn shr 8) and 0xFF) - ((pOut shr 8) and 0xFF)
                b += (pIn and 0xFF) - (pOut and 0xFF)
            }
        }
    }
}
