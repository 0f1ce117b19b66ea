/*
 * Glide target that, once a bitmap has loaded, stores it as the artwork on a shared metadata
 * builder, publishes the rebuilt metadata to the media session and then has the fragment bind its
 * content intent to that session.
 */
package com.braveno.tv.fragments

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ArtworkTarget(
    private val metadataBuilder: MediaMetadataCompat.Builder,
    private val mediaSession: MediaSessionCompat,
    width: Int,
    height: Int,
    private val fragment: BlimPlayerFragment
) : SimpleTarget<Bitmap>(width, height) {
    override fun onResourceReady(res: Bitmap, transition: Transition<in Bitmap>?) {
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, res)
        mediaSession.setMetadata(metadataBuilder.build())
        fragment.bindContentIntent(mediaSession)
    }
}
