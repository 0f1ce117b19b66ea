package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

/**
 * Every field is nullable with a default, so an instance can be built with nothing set. Price and
 * dates stay unparsed strings.
 */
data class PublicationEvent(@b_2("billingType")
                            val billingType: String? = null,
                            @b_2("endDate")
                            val endDate: String? = null,
                            @b_2("entity")
                            val entity: String? = null,
                            @b_2("id")
                            val id: Int? = null,
                            @b_2("price")
                            val price: String? = null,
                            @b_2("startDate")
                            val startDate: String? = null) : Serializable {
    companion object {
        /**
         * Fixed so that Video-free, previously serialized instances still read back after
         * compatible field changes.
         */
        private const val serialVersionUID = -4350277078094946082L
    }
}
