/*
 * Describes a package with an amount and a country code. Its nested Currency carries gateways and,
 * under each gateway, its payment options.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Package(
    @SerializedName("amount") val amount: String? = null,
    @SerializedName("countryIsoCode") val countryIsoCode: String? = null,
    @SerializedName("currency") val currency : Currency? = null,
    @SerializedName("id") val id : Int? = null,
    @SerializedName("name") val name : String? = null,
    @SerializedName("privileges") val privileges: List<Privilege> = mutableListOf()
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 7098173297542717463
    }
}
