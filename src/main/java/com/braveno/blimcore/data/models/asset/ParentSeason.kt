package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable

data class ParentSeason(
    @b_2("id") val id: Int? = null,
    @b_2("number") val number: Int? = null
): Serializable {

    /**
     * Changing this constant makes previously serialized instances fail to deserialize.
     */
    companion object {
        private const val serialVersionUID = -5429773640533923136L
    }
}
