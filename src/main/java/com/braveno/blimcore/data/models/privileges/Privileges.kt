/*
 * Top-level wrapper: the JSON "data" array becomes the privilege list, and stays null if absent.
 */
package com.braveno.blimcore.data.models.privileges

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Privileges (
    @SerializedName("data") val data : List<PrivilegeData>? = null
):Serializable
