/*
 * Gson maps a publication entry's JSON keys onto these nullable fields; the dates and the price
 * stay unparsed strings, so callers must parse them themselves.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PublicationEvent(@SerializedName("billingType")
                            val billingType: String? = null,
                            @SerializedName("endDate")
                            val endDate: String? = null,
                            @SerializedName("entity")
                            val entity: String? = null,
                            @SerializedName("id")
                            val id: Int? = null,
                            @SerializedName("price")
                            val price: String? = null,
                            @SerializedName("startDate")
                            val startDate: String? = null) : Serializable {
    companion object {
        /**
         * This value is fixed so that Java-serialized copies stay readable; changing it makes
         * older streams fail with InvalidClassException.
         */
        private const val serialVersionUID = -4350277078094946082L
    }
}
