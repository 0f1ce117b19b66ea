/*
 * Models a user's stream record from JSON, linking a stream id to a user, an asset and a video.
 * Every field is nullable, so absent keys stay null. Unlike Zone and Picture, it is not
 * Serializable.
 */
package com.braveno.blimcore.data.models.play_context

import com.google.gson.annotations.SerializedName

data class UserStream(
    @SerializedName("streamId")
    val streamId:String? = null,
    @SerializedName("userId")
    val userId: Int? = null,
    @SerializedName("creationDate")
    val creationDate: Long? = null,
    @SerializedName("updateDate")
    val updateDate: Long? = null,
    @SerializedName("expirationDate")
    val expirationDate: String? = null,
    @SerializedName("interval")
    val interval: Int? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("assetId")
    val assetId: Int? = null,
    @SerializedName("videoId")
    val videoId: Int? = null
)
