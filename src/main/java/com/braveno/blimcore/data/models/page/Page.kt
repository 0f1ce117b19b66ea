/*
 * Models a page with identifying, SEO and title strings and an ordered list of Zone entries that
 * defaults to empty. Only ads is a var, so it can be attached after the page is built.
 */
package com.braveno.blimcore.data.models.page

import com.braveno.blimcore.data.models.ads.Ads
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Page(
  @SerializedName("entity") val entity: String? = null,
  @SerializedName("id") val id: Int = 0,
  @SerializedName("key") val key: String? = null,
  @SerializedName("modifiedAt") val modifiedAt: String? = null,
  @SerializedName("seoDescription") val seoDescription: String? = null,
  @SerializedName("seoTitle") val seoTitle: String? = null,
  @SerializedName("title") val title: String? = null,
  @SerializedName("zones") val zones: List<Zone> = arrayListOf(),
  var ads: Ads? = null
): Serializable {
  companion object {
    private const val serialVersionUID = -3670161972641364899L
  }
}
