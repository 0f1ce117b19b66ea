/*
 * Privilege entry read by Gson, with its list of features; each field defaults to null when its
 * JSON key is absent.
 */
package com.braveno.blimcore.data.models.privileges

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PrivilegeData(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("features") val features: List<PrivilegeDataFeature>? = null
):Serializable
