/*
 * Describes one audio language entry that Gson maps from JSON by the annotated key names, and that
 * Java serialization can also write out.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioLanguage(
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("items")
    val items: List<Any> = ArrayList(),
    @SerializedName("parent")
    val parent: Any? = null,
    @SerializedName("title")
    val title: String? = null
) : Serializable {
    companion object {
        /**
         * A fixed version id keeps previously serialized instances readable.
         */
        private const val serialVersionUID = -3392906227655117709L
    }
}
