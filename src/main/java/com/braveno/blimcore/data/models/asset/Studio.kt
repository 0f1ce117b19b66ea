/*
 * Holds a studio reference as Gson parses it: id, title and entity tag, all nullable and
 * defaulting to null, Java-serializable under a pinned serialVersionUID.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Studio(@SerializedName("entity")
                  val entity: String? = null,
                  @SerializedName("id")
                  val id: Int? = null,
                  @SerializedName("title")
                  val title: String? = null) : Serializable {
    companion object {

        private const val serialVersionUID = 6796359165445401724L
    }
}
