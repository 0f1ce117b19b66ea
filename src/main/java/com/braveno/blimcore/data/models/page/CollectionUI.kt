package com.braveno.blimcore.data.models.page

import db.b_2
import java.io.Serializable

data class CollectionUI(
  @b_2("entity") val entity: String? = null,
  @b_2("default") val default: Boolean? = false,
  @b_2("id") val id: Int = 0,
  @b_2("width") val width: Int = 0,
  @b_2("height") val height: Int = 0,
  @b_2("alpha") val alpha: Float = 0F,
  @b_2("bgcolor") val backgroundColor: String? = null,
  @b_2("scrollable") val scrollable: Boolean? = true
): Serializable {
  companion object {
    /**
     * Keep fixed: changing it makes previously serialized CollectionUI instances fail to
     * deserialize.
     */
    private const val serialVersionUID = 1733556119747051480L
  }
}
