package com.braveno.mobile.models.offline

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.braveno.blimcore.data.models.asset.Asset
import java.io.Serializable

/**
 * @param id - Downloaded index
 * @param asset - Asset information
 * @param episodeAsset - Episode information
 * @param seasonIndex - Season index
 * @param downloadTimestamp - Download timestamp
 * @param picture - String of [android.graphics.Bitmap] in base64
 */
data class DownloadedAsset(val id: Int?, val asset: Asset?, val episodeAsset: Asset?, val seasonIndex: Int, val downloadTimestamp: Long?, val picture: String?, var currentPosition: Int = 0): Serializable {

    /**
     * Decoded again on every read, not cached; yields null when picture is null, empty, or not a
     * decodable Base64 image.
     */
    val pictureAsBitmap: Bitmap?
        get() {
            var b: Bitmap? = null
            if (picture?.isNotEmpty() == true) {
                try {
                    val decodedString: ByteArray = Base64.decode(picture.toByteArray(), Base64.DEFAULT)
                    b = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                } catch (e: Exception) {
                }
            }

            return b
        }

    companion object {
        /**
         * Fixed so previously saved downloads still deserialize after fields change.
         */
        private const val serialVersionUID = -7278649313138307075L
    }
}
