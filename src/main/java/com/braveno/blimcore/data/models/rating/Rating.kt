package com.braveno.blimcore.data.models.rating

import db.b_2
import java.io.Serializable

data class Rating(
        @b_2("entity") val entity: String? = null,
        @b_2("ratedDate") val ratedDate: String? = null,
        @b_2("rating") val rating: Int? = null) : Serializable {
    companion object {

        /**
         * Fixed so stored Ratings stay readable; changing it breaks Java deserialization.
         */
        private const val serialVersionUID = -3446652975673217198L
    }
}
