/*
 * A Gson-mapped description of a cast item: its ids, title, synopsis, pictures and episode and
 * parent show fields. The nullable fields default to null, while the season, episode and parent
 * show numbers default to 0 and isLiveEvent to false. It is Serializable, so it can be passed as a
 * whole.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Asset(
        @SerializedName("id") val id: Int? = null,
        @SerializedName("userId") val userId: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("synopsis") val synopsis: String? = null,
        @SerializedName("pictures") val pictures: Pictures? = null,
        @SerializedName("isEpisode") val isEpisode: Boolean? = null,
        @SerializedName("seasonNumber") val seasonNumber: Int = 0,
        @SerializedName("episodeName") val episodeName: String? = null,
        @SerializedName("episodeNumber") val episodeNumber: Int = 0,
        @SerializedName("parentShowId") val parentShowId: Int = 0,
        @SerializedName("parentShowTitle") val parentShowTitle: String? = null,
        @SerializedName("isLiveEvent") val isLiveEvent: Boolean = false
) : Serializable {
    companion object {
        /**
         * Fixed so Java serialization does not derive the UID from the class structure.
         */
        private const val serialVersionUID: Long = -2510816224648971482
    }
}
