/*
 * Places a tracked entity on a page and segment; unset numbers default to 0, unset strings to
 * null.
 */
package com.braveno.blimcore.data.models.tracking_data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Same-package code, such as TrackingData, resolves Map to this class.
 */
data class Map (
    @SerializedName("page") val page: String? = null,
    @SerializedName("pageId") val pageId: String? = null,
    @SerializedName("segment") val segment: String? = null,
    @SerializedName("subSegment") val subSegment: Int = 0,
    @SerializedName("entity") val entity: String? = null,
    @SerializedName("entityId") val entityId: Int = 0,
    @SerializedName("entityPosition") val entityPosition: Int = 0) : Serializable {

    companion object {
        private const val serialVersionUID = 6416527691311348762L
    }
}
