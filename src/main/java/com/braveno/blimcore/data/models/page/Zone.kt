/*
 * Models one page zone that Gson fills from JSON keys of the same names, including its mutable
 * Widget list. It is Serializable, so zones can go through Java object streams.
 */
package com.braveno.blimcore.data.models.page

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Zone(
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("widgets")
    val widgets: MutableList<Widget> = mutableListOf<Widget>()
) : Serializable {
    companion object {
        /**
         * A fixed UID keeps zones written by Java serialization readable after edits to the class
         * that keep it compatible.
         */
        private const val serialVersionUID = 4662660979752385592L
    }
}
