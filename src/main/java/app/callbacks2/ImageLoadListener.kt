/*
 * Glide listener for a profile card image: once the drawable is ready it clears the card's
 * background, and on failure it changes nothing.
 */
package app.callbacks2

import android.graphics.drawable.Drawable
import com.braveno.mobile.adapters.ProfilePersonalizationRecyclerViewAdapter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

class ImageLoadListener(val holder: ProfilePersonalizationRecyclerViewAdapter.CardViewHolder) : com.bumptech.glide.request.RequestListener<Drawable> {
    override fun onLoadFailed(exception: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        holder.imageCard.background = null
        // Returning false lets Glide go on to set the resource on the target itself.
        return false
    }
}
