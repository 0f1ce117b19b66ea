package app.tv.screens

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import com.braveno.tv.fragments.BlimPlayerFragment

/**
 * Glide target sized width by height. The loaded bitmap becomes the art in the media metadata.
 */
class ArtworkTarget(private val fragment: BlimPlayerFragment, private val metadataBuilder: MediaMetadataCompat.b_2, width:Int, height:Int) : v3.f_2<Bitmap>(width, height) {

    override fun h(resource: Bitmap, glideAnimation: w3.b_2<in Bitmap>?) {
        // Update the builder
        metadataBuilder.b(MediaMetadataCompat.METADATA_KEY_ART, resource);

        // Update the session
        fragment.mediaSession
            ?.let {
                // Without a session, the builder still holds the art for a later build.
                val mediaMetadata = metadataBuilder.a();
                it.a_5.n(mediaMetadata)
            }
    }
}
