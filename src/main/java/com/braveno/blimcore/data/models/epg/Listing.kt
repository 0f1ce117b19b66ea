/*
 * One scheduled airing within a Channel, mapped from JSON by Gson. The start and end dates stay
 * raw strings, and the program and both dates are var, so they can be replaced after parsing.
 */
package com.braveno.blimcore.data.models.epg

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Listing(

    @SerializedName(value = "airingType")
    val airingType: String? = null,

    @SerializedName(value = "endDate")
    var endDate: String? = null,

    @SerializedName(value = "entity")
    val entity: String? = null,

    @SerializedName(value = "id")
    val id: Int? = null,

    @SerializedName(value = "program")
    var program: Program? = null,

    @SerializedName(value = "startDate")
    var startDate: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = -8826081346091240077L
    }
}
