/*
 * Glide bitmap transformation that blurs an image. It copies the source into a bitmap taken from
 * Glide's pool, or a newly created one, then blurs that copy with RenderScript and falls back to a
 * software blur if RenderScript fails. The pool captured at construction is also used to wrap the
 * result.
 */
package app.ads2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException
import com.bumptech.glide.load.Transformation as h_2
import com.braveno.blimcore.utils.ImageUtils
import com.bumptech.glide.Glide
import java.security.MessageDigest

class BlurTransformation(context: Context) : h_2<Bitmap> {
    private val appContext: Context

    private var bitmapPool: com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool? = null

    /**
     * With the factor at 1, a 1080x720 source stays 1080x720 and the canvas scale is 1.0; a factor
     * of 2 would give a 540x360 bitmap and a scale of 0.5.
     */
    private val downSampleFactor = 1 // should be >= 1, reduces the size of the image before blurring

    private val blurRadius = 25

    init {
        val glide = Glide.get(context)
        val pool = glide.bitmapPool
        appContext = context.applicationContext
        bitmapPool = pool
    }

    override fun transform(context: Context, resource: com.bumptech.glide.load.engine.Resource<Bitmap>, outWidth: Int, outHeight: Int): com.bumptech.glide.load.engine.Resource<Bitmap> {

        val source = resource.get() as Bitmap
        val width = source.width
        val height = source.height
        val scaledWidth = width / downSampleFactor
        val scaledHeight = height / downSampleFactor

        var bitmap = bitmapPool?.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap!!)
        // Scaling the canvas by the inverse factor lets the full-size source be drawn into the
        // smaller target bitmap.
        canvas.scale(1 / downSampleFactor.toFloat(), 1 / downSampleFactor.toFloat())
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(source, 0f, 0f, paint)

        val output = try {
            ImageUtils.blurRenderScript(appContext, bitmap, blurRadius)
        } catch (e: RSRuntimeException) {
            // Used only when RenderScript throws RSRuntimeException; other exceptions propagate to
            // Glide.
            FallbackBlur.blur(bitmap, blurRadius, true)
        }
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(output, bitmapPool!!)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // empty, our transformation does nothing with persistent cache
    }
}
