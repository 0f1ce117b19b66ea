package com.braveno.blimcore.data.models.hub

import db.b_2
import java.io.Serializable

data class Summary(
        @b_2("genre") val genre: List<String> = arrayListOf()
) : Serializable {
    companion object {
        /**
         * Changing this value stops older serialized summaries from deserializing.
         */
        private const val serialVersionUID = -9052842821070711798L
    }
}
