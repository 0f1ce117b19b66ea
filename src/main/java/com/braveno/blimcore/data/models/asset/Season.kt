package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable
import java.util.ArrayList

/**
 * airDate and numberEditorial are Any?, so whatever is stored there must itself be Serializable or
 * writing the Season throws.
 */
data class Season(@b_2("airDate")
                  val airDate: Any? = null,
                  @b_2("entity")
                  val entity: String? = null,
                  @b_2("episodes")
                  val episodes: List<Episode> = ArrayList(),
                  @b_2("id")
                  val id: Int? = null,
                  @b_2("number")
                  val number: Int? = null,
                  @b_2("numberEditorial")
                  val numberEditorial: Any? = null,
                  @b_2("parentShow")
                  val parentShow: ParentShow? = null,
                  @b_2("title")
                  val title: String? = null,
                  @b_2("episodeCount")
                  val episodeCount: Int? = null) : Serializable {
    companion object {

        /**
         * Keep this value fixed across compatible field changes.
         */
        private const val serialVersionUID = -5438614762348166573L
    }
}
