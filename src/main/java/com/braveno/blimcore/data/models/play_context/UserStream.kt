package com.braveno.blimcore.data.models.play_context

import db.b_2

/**
 * creationDate and updateDate are Longs while expirationDate is a String; every field is nullable
 * and defaults to null.
 */
data class UserStream(
    @b_2("streamId")
    val streamId:String? = null,
    @b_2("userId")
    val userId: Int? = null,
    @b_2("creationDate")
    val creationDate: Long? = null,
    @b_2("updateDate")
    val updateDate: Long? = null,
    @b_2("expirationDate")
    val expirationDate: String? = null,
    @b_2("interval")
    val interval: Int? = null,
    @b_2("state")
    val state: String? = null,
    @b_2("assetId")
    val assetId: Int? = null,
    @b_2("videoId")
    val videoId: Int? = null
)
