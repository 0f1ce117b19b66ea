/*
 * Holds one content collection read by Gson from the JSON keys named in each annotation: metadata,
 * an optional list of Asset items and optional CollectionUI display settings, all kept through
 * Java serialization.
 */
package com.braveno.blimcore.data.models.page

import com.braveno.blimcore.data.models.asset.Asset
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Collection(
  @SerializedName("entity") val entity: String? = null,
  @SerializedName("id") val id: Int = 0,
  @SerializedName("modifiedAt") val modifiedAt: String? = null,
  @SerializedName("recommendedType") val recommendedType: Any? = null,
  @SerializedName("title") val title: String? = null,
  @SerializedName("type") val type: String? = null,
  @SerializedName("yPosition") val yPosition: Int = 0,
  @SerializedName("totalItems") val totalItems: Int = 0,
  @SerializedName("items") val items: List<Asset>? = null,
  @SerializedName("collectionUI") val collectionUI: CollectionUI? = null
) : Serializable {

    /**
     * Returns a new Collection that keeps every other field and swaps only items, leaving the
     * receiver unchanged.
     */
    fun copyCollectionWithAssets(newItems: List<Asset>): Collection {
        return this.copy(items = newItems)
    }

    companion object {
        /**
         * Pins the serialized form's version, so changing it makes earlier serialized instances
         * unreadable.
         */
        private const val serialVersionUID = 7058287252236784886L
    }
}
