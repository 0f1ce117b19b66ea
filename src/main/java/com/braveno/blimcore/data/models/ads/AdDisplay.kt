package com.braveno.blimcore.data.models.ads

import db.b_2
import java.io.Serializable

data class AdDisplay(@b_2("width") val width: String? = null,
                @b_2("height") val height: String? = null): Serializable {

    companion object {
        /**
         * A fixed id keeps serialized AdDisplay instances readable. Changing it makes them fail to
         * deserialize.
         */
        private const val serialVersionUID: Long = -1234567639463214681
    }

}
