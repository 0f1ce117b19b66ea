/*
 * Models a widget with a title, an item limit, a link for loading more, an optional Collection and
 * its Asset items. Most fields are vars; moreApiLink and collection stay fixed once constructed.
 */
package com.braveno.blimcore.data.models.page

import com.braveno.blimcore.data.models.asset.Asset
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Widget(
  @SerializedName("entity") var entity: String? = null,
  @SerializedName("id") var id: Int = 0,
  @SerializedName("title") var title: String? = null,
  @SerializedName("limit") var limit: Int = 0,
  @SerializedName("moreApiLink") val moreApiLink: String? = null,
  @SerializedName("collection") val collection: Collection? = null,
  @SerializedName("items") var items: List<Asset> = arrayListOf()
): Serializable {
  companion object {
    private const val serialVersionUID = -8370665812583008375L
  }
}
