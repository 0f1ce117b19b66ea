package com.braveno.blimcore.data.models.page

import com.braveno.blimcore.data.models.ads.Ads
import db.b_2
import java.io.Serializable

/**
 * zones defaults to an empty list rather than null when omitted from the constructor.
 */
data class Page(
  @b_2("entity") val entity: String? = null,
  @b_2("id") val id: Int = 0,
  @b_2("key") val key: String? = null,
  @b_2("modifiedAt") val modifiedAt: String? = null,
  @b_2("seoDescription") val seoDescription: String? = null,
  @b_2("seoTitle") val seoTitle: String? = null,
  @b_2("title") val title: String? = null,
  @b_2("zones") val zones: List<Zone> = arrayListOf(),
  var ads: Ads? = null
): Serializable {
  companion object {
    /**
     * Keep fixed: a new value makes earlier serialized Pages unreadable.
     */
    private const val serialVersionUID = -3670161972641364899L
  }
}
