package com.braveno.blimcore.data.models.device_config

import db.b_2

/**
 * profileConfig alone defaults to a ProfileConfig instance, not null. permittedRatings is an
 * Array, so the generated equals compares it by reference.
 */
data class DeviceConfig(

    @field:b_2("apiHost")
    val apiHost: String? = null,

    @field:b_2("widevineLicenseUrl")
    val widevineLicenseUrl: String? = null,

    @field:b_2("fairplayLicenseUrl")
    val fairplayLicenseUrl: String? = null,

    @field:b_2("fairplayCertificate")
    val fairplayCertificate: String? = null,

    @field:b_2("chromecastNamespace")
    val chromecastNamespace: String? = null,

    @field:b_2("chromecastAppId")
    val chromecastAppId: String? = null,

    @field:b_2("izziConnect")
    val izziConnect: IzziConnect? = null,

    @field:b_2("permittedRatings")
    val permittedRatings: Array<PermittedRating>? = null,

    @field:b_2("devices")
    val devices: Devices? = null,

    @field:b_2("profile")
    val profileConfig: ProfileConfig? = ProfileConfig()
)
