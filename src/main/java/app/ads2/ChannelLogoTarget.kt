/*
 * Takes a bitmap loaded by Glide for a channel row and crops it with AppHelper. It caches the
 * result in the adapter's logo cache under the channel title and shows it in the row's image view.
 * When the row is the selected position, a copy is also passed to ImageUtils.saveAssetBitmap.
 */
package app.ads2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.callbacks2.ChannelHolderPair
import app.core.AppHelper
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.mobile.adapters.LiveChannelRecyclerViewAdapter
import java.io.IOException
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ChannelLogoTarget (val title: String, val holder: ChannelHolderPair) : CustomTarget<Bitmap>()
{
    override fun onLoadCleared(errorDrawable: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val adapter = holder.adapter
        val vh = holder.holder
        val result = AppHelper.cropBitmap(resource)
        // The cache is created on first use. A later load with the same title replaces the earlier
        // bitmap.
        if (adapter.logoCache == null)
            adapter.logoCache = HashMap<String, Bitmap>()
        adapter.logoCache!![title] = result
        if (vh.adapterPosition == LiveChannelRecyclerViewAdapter.selectedPosition) {
            try {
                ImageUtils.saveAssetBitmap(adapter.context, Bitmap.createBitmap(result))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        vh.imageViewChannel.setImageBitmap(result)
    }
}
