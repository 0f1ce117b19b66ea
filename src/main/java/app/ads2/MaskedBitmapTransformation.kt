/*
 * Glide transformation that clips a loaded bitmap to the shape of a drawable mask. The mask is
 * drawn onto a blank ARGB_8888 bitmap of the source's size, taken from Glide's bitmap pool when
 * one is available. The source is then drawn over it with an SRC_IN paint, so only pixels the mask
 * covers remain.
 */
package app.ads2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Transformation as h_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.Resource as i_2
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool as d_2
import java.security.MessageDigest

class MaskedBitmapTransformation(context: Context, maskId: Int) : h_2<Bitmap> {

    var appContext: Context? = context.applicationContext
    var maskId: Int? = maskId
    var bitmapPool: d_2? = Glide.get(context).bitmapPool

    override fun transform(
        context: Context,
        resource: i_2<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): i_2<Bitmap> {

        val toTransform = resource.get()
        val width = toTransform.width
        val height = toTransform.height

        // The output keeps the source's own size; outWidth and outHeight are not used.
        var bitmap = bitmapPool?.get(width, height, Bitmap.Config.ARGB_8888)
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        // appContext and maskId are force-unwrapped here. A null drawable from the lookup becomes
        // an IllegalArgumentException.
        val maskDrawable = appContext!!.getDrawable(maskId!!) as? Drawable ?: throw IllegalArgumentException("maskId is invalid")

        val mutableBitmap = bitmap
        val canvas = Canvas(mutableBitmap)
        maskDrawable.setBounds(0, 0, width, height)
        maskDrawable.draw(canvas)
        canvas.drawBitmap(toTransform, 0f, 0f, maskPaint)
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(mutableBitmap, bitmapPool!!)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // no-op
    }

    companion object {
        /**
         * Shared by every instance. SRC_IN keeps source pixels only where the mask already drew
         * alpha.
         */
        val maskPaint = Paint()
            .apply{
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            }
    }
}
