/*
 * Describes the client's device, browser, OS and app version; every field is a nullable string
 * defaulting to null, and the class is Java-serializable.
 */
package com.braveno.blimcore.data.models.tracking_data

import java.io.Serializable

data class Device(
    val type: String? = null,
    val make: String? = null,
    val model: String? = null,
    val uid: String? = null,
    val browser: String? = null,
    val browserVersion: String? = null,
    val os: String? = null,
    val osVersion: String? = null,
    val blimVersion: String? = null): Serializable{

    companion object {
        private const val serialVersionUID = -4188031387781809506L
    }

}
