/*
 * Holds one menu entry parsed from JSON by Gson, with each property bound to the JSON key named in
 * its @SerializedName. Menu collects these entries, and Serializable lets an entry be written with
 * Java serialization.
 */
package com.braveno.blimcore.data.models.menu

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Item(
        @SerializedName("apiLink")
        val apiLink: String? = null,
        @SerializedName("deviceView")
        var deviceView: String? = null,
        @SerializedName("entity")
        val entity: String? = null,
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("items")
        val items: List<Any> = ArrayList(),
        @SerializedName("key")
        val key: Any? = null,
        @SerializedName("link")
        val link: String? = null,
        @SerializedName("parent")
        val parent: Any? = null,
        @SerializedName("title")
        var title: String? = null): Serializable {
    companion object {
        /**
         * The fixed version id keeps Java deserialization matching this class after edits.
         */
        private const val serialVersionUID = 3329755271463330877L
    }
}
