/*
 * Receives a bitmap that Glide loads at the given width and height and stores it as the art entry
 * of the shared metadata builder. If the fragment has a media session, it rebuilds the metadata
 * and pushes it to that session.
 */
package app.tv.screens

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import com.braveno.tv.fragments.BlimPlayerFragment

class ArtworkTarget(private val fragment: BlimPlayerFragment, private val metadataBuilder: MediaMetadataCompat.Builder, width:Int, height:Int) : com.bumptech.glide.request.target.SimpleTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, glideAnimation: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        // Update the builder
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, resource);

        // Update the session
        fragment.mediaSession
            ?.let {
                // With no session, the builder still keeps the bitmap, so a later build includes
                // the art.
                val mediaMetadata = metadataBuilder.build();
                it.setMetadata(mediaMetadata)
            }
    }
}
