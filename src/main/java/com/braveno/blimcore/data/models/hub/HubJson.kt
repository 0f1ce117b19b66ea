/*
 * Wraps a hub response whose JSON data key holds the asset list; hub and messages default to empty
 * lists.
 */
package com.braveno.blimcore.data.models.hub

import com.braveno.blimcore.data.models.asset.Asset
import com.google.gson.annotations.SerializedName

data class HubJson(
    @SerializedName("headers")
    val headers: Headers? = null,
    @SerializedName("data")
    val hub: List<Asset> = arrayListOf(),
    @SerializedName("messages")
    val messages: List<Any> = arrayListOf()
)
