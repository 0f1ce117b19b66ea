/*
 * Models a titled menu and its list of Item entries as read from JSON by Gson; the list is a
 * mutable var, so callers can edit or replace entries after parsing.
 */
package com.braveno.blimcore.data.models.menu

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Menu(
        @SerializedName("entity")
        val entity: String? = null,
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("items")
        var items: MutableList<Item> = ArrayList(),
        @SerializedName("key")
        val key: String? = null,
        @SerializedName("title")
        val title: String? = null): Serializable {
    companion object {
        private const val serialVersionUID = 6459717978837700724L
    }
}
