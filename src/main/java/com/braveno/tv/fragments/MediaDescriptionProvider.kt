/*
 * Supplies the queue navigator with a description of what is playing, built from the fragment's
 * player core. Title and subtitle come from the current episode or the selected asset, and artwork
 * comes from the asset's pictures. When both a picture URL and an application context exist, the
 * artwork is loaded through Glide into a MetadataArtworkTarget. Otherwise a bundled placeholder
 * bitmap is put on the builder and published to the fragment's media session straight away.
 */
package com.braveno.tv.fragments

import android.graphics.drawable.BitmapDrawable
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import app.tv.screens.MetadataArtworkTarget
import com.braveno.R
import com.braveno.blimcore.utils.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

class MediaDescriptionProvider(
    mediaSession: MediaSessionCompat,
    navigatorSession: MediaSessionCompat,
    private val fragment: BlimPlayerFragment
) : TimelineQueueNavigator(navigatorSession) {
    override fun getMediaDescription(player: Player?, windowIndex: Int): MediaDescriptionCompat {
        val currentEpisode = fragment.playerCore.currentEpisode
        var title: String
        var subtitle: String
        // With no episode, the asset's editorial title is the title and its genre title the
        // subtitle; with an episode, the episode's title is the title and the selected asset's
        // title becomes the subtitle. Any missing value falls back to an empty string, never null.
        if (currentEpisode == null) {
            title = fragment.playerCore.selectedAsset?.titleEditorial ?: ""
            subtitle = fragment.playerCore.selectedAsset?.genre?.title ?: ""
        } else {
            title = currentEpisode.titleEditorial ?: ""
            subtitle = fragment.playerCore.selectedAsset?.titleEditorial ?: ""
        }
        // Each text goes under both a display key and a plain key (title, and artist for the
        // subtitle), so readers of either key get the same value.
        val bob = MediaMetadataCompat.Builder()
        // Add title
        bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        bob.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        // Add subtitle
        bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
        bob.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
        // Add description
        bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, fragment.playerCore.selectedAsset?.synopsisShort ?: "")
        bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, "android.resource://com.braveno/drawable/ic_tv_channel")

        // Add artwork
        var pictureUrl: String? = null
        // Prefers the parent show's portrait picture and falls back to the asset's own pictures. A
        // NullPointerException from either lookup is printed and leaves pictureUrl null, which
        // sends control to the placeholder branch below.
        try {
            pictureUrl = ImageUtils.getPicture(fragment.playerCore.selectedAsset?.parentShow?.pictures, fragment.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), true)
            if (pictureUrl == null) {
                pictureUrl = ImageUtils.getPicture(fragment.playerCore.selectedAsset?.pictures, fragment.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), true)
            }
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }

        val applicationContext = fragment.activity?.applicationContext
        // Glide is given the application context rather than the fragment, so the load follows the
        // application's lifecycle instead of the fragment's.
        if (pictureUrl != null && applicationContext != null) {
            Glide.with(applicationContext).asBitmap()
                .load(pictureUrl)
                .apply(RequestOptions().f()
                    .k(R.drawable.placeholder_asset))
                .into(MetadataArtworkTarget(fragment, bob, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
        } else {
            try {
                // No asynchronous load follows on this path, so the placeholder art is put on the
                // builder and the metadata is published here, at once.
                val drawable = fragment.resources.getDrawable(R.drawable.placeholder_asset, null) as BitmapDrawable
                bob.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, drawable.bitmap)
                fragment.mediaSession?.setMetadata(bob.build())
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }
        }

        // Return a copy of the description built from the metadata
        val mediaDescriptionCompat = bob.build().description
        return MediaDescriptionCompat.Builder()
            .setMediaId(mediaDescriptionCompat.mediaId)
            .setTitle(mediaDescriptionCompat.title)
            .setSubtitle(mediaDescriptionCompat.subtitle)
            .setDescription(mediaDescriptionCompat.description)
            .setIconBitmap(mediaDescriptionCompat.iconBitmap)
            .setIconUri(mediaDescriptionCompat.iconUri)
            .setExtras(mediaDescriptionCompat.extras)
            .setMediaUri(mediaDescriptionCompat.mediaUri)
            .build()
    }

}
