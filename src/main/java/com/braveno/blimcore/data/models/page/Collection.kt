package com.braveno.blimcore.data.models.page

import com.braveno.blimcore.data.models.asset.Asset
import db.b_2
import java.io.Serializable

data class Collection(
  @b_2("entity") val entity: String? = null,
  @b_2("id") val id: Int = 0,
  @b_2("modifiedAt") val modifiedAt: String? = null,
  @b_2("recommendedType") val recommendedType: Any? = null,
  @b_2("title") val title: String? = null,
  @b_2("type") val type: String? = null,
  @b_2("yPosition") val yPosition: Int = 0,
  @b_2("totalItems") val totalItems: Int = 0,
  @b_2("items") val items: List<Asset>? = null,
  @b_2("collectionUI") val collectionUI: CollectionUI? = null
) : Serializable {

    /**
     * Returns a new Collection with only items replaced and every other field kept. This instance
     * is left unchanged.
     */
    fun copyCollectionWithAssets(newItems: List<Asset>): Collection {
        return this.copy(items = newItems)
    }

    companion object {
        /**
         * Keep fixed: changing it makes previously serialized Collections fail to deserialize.
         */
        private const val serialVersionUID = 7058287252236784886L
    }
}
