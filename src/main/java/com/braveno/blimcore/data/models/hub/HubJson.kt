package com.braveno.blimcore.data.models.hub

import com.braveno.blimcore.data.models.asset.Asset
import db.b_2

/**
 * Both lists default to empty, so callers can iterate without null checks.
 */
data class HubJson(
    @b_2("headers")
    val headers: Headers? = null,
    @b_2("data")
    val hub: List<Asset> = arrayListOf(),
    @b_2("messages")
    val messages: List<Any> = arrayListOf()
)
