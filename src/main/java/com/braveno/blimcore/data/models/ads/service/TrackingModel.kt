/*
 * Top-level object that Gson parses into a list of ad breaks plus an optional nextToken string.
 */
package com.braveno.blimcore.data.models.ads.service

import java.io.Serializable

data class TrackingModel(
    val avails: List<Avail>,
    val nextToken: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = -1285827689433284688L
    }
}
