package com.braveno.blimcore.data.models.page

import com.braveno.blimcore.data.models.asset.Asset
import db.b_2
import java.io.Serializable

/**
 * Unlike Collection.items, items here is non-null and defaults to an empty list.
 */
data class Widget(
  @b_2("entity") var entity: String? = null,
  @b_2("id") var id: Int = 0,
  @b_2("title") var title: String? = null,
  @b_2("limit") var limit: Int = 0,
  @b_2("moreApiLink") val moreApiLink: String? = null,
  @b_2("collection") val collection: Collection? = null,
  @b_2("items") var items: List<Asset> = arrayListOf()
): Serializable {
  companion object {
    /**
     * Keep fixed so previously serialized Widgets still deserialize.
     */
    private const val serialVersionUID = -8370665812583008375L
  }
}
