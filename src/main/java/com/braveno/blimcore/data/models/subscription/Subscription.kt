/*
 * Carries a subscription's id and display name, both nullable, which Gson reads from identically
 * named JSON keys.
 */
package com.braveno.blimcore.data.models.subscription

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Subscription(
    @SerializedName("subscriptionId") val subscriptionId: String? = null,
    @SerializedName("displayName") val displayName: String? = null) : Serializable{

    companion object {
        private const val serialVersionUID = 8479068459470040884L
    }
}
