/*
 * Models a show season as Gson parses it, carrying its episodes and a link back to its ParentShow.
 * Being Serializable, the whole graph is written together, so any Episode or ParentShow it holds
 * must be Serializable as well.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class Season(@SerializedName("airDate")
                  val airDate: Any? = null,
                  @SerializedName("entity")
                  val entity: String? = null,
                  @SerializedName("episodes")
                  val episodes: List<Episode> = ArrayList(),
                  @SerializedName("id")
                  val id: Int? = null,
                  @SerializedName("number")
                  val number: Int? = null,
                  @SerializedName("numberEditorial")
                  val numberEditorial: Any? = null,
                  @SerializedName("parentShow")
                  val parentShow: ParentShow? = null,
                  @SerializedName("title")
                  val title: String? = null,
                  @SerializedName("episodeCount")
                  val episodeCount: Int? = null) : Serializable {
    companion object {

        private const val serialVersionUID = -5438614762348166573L
    }
}
