/*
 * Holds what one card displays: mutable text, size, image and optional asset, episode or season
 * fields, each defaulted so a card can be built empty and filled in afterwards.
 */
package com.braveno.tv.models

import android.graphics.drawable.Drawable

import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season

data class Card(
        var title: String? = "",
        var subTitle : String? = "",
        var description: String? = "",
        var type: Type? = null,
        var id: Int? = 0,
        var width: Int = 0,
        var height: Int = 0,
        var image: Drawable? = null,
        var asset : Asset? = null,
        var episode: Episode? = null,
        var season : Season? = null,
        var isContinueWatching: Boolean = false
) {
        /**
         * Values for the nullable type field, which stays null unless one is given.
         */
        enum class Type {
                REGULAR, ASPOT, TEXT, VIEW_MORE, EPISODE, PLAYER, PLACEHOLDER
        }
}
