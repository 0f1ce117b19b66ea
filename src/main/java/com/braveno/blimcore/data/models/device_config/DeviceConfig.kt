/*
 * Root of the device configuration tree, holding host and license URLs, casting identifiers,
 * permitted ratings and nested sections; the Android settings sit at devices.android, and their
 * library flags one level below that.
 */
package com.braveno.blimcore.data.models.device_config

import com.google.gson.annotations.SerializedName

/**
 * The property profileConfig reads the JSON key "profile". permittedRatings is an Array, so the
 * generated equals and hashCode compare it by reference, not by content. profileConfig defaults to
 * ProfileConfig() instead of null.
 */
data class DeviceConfig(

    @field:SerializedName("apiHost")
    val apiHost: String? = null,

    @field:SerializedName("widevineLicenseUrl")
    val widevineLicenseUrl: String? = null,

    @field:SerializedName("fairplayLicenseUrl")
    val fairplayLicenseUrl: String? = null,

    @field:SerializedName("fairplayCertificate")
    val fairplayCertificate: String? = null,

    @field:SerializedName("chromecastNamespace")
    val chromecastNamespace: String? = null,

    @field:SerializedName("chromecastAppId")
    val chromecastAppId: String? = null,

    @field:SerializedName("izziConnect")
    val izziConnect: IzziConnect? = null,

    @field:SerializedName("permittedRatings")
    val permittedRatings: Array<PermittedRating>? = null,

    @field:SerializedName("devices")
    val devices: Devices? = null,

    @field:SerializedName("profile")
    val profileConfig: ProfileConfig? = ProfileConfig()
)
