/*
 * Describes how a collection is drawn: size, alpha, a background colour read from the "bgcolor"
 * key, and nullable default and scrollable flags that start as false and true when built in
 * Kotlin.
 */
package com.braveno.blimcore.data.models.page

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CollectionUI(
  @SerializedName("entity") val entity: String? = null,
  @SerializedName("default") val default: Boolean? = false,
  @SerializedName("id") val id: Int = 0,
  @SerializedName("width") val width: Int = 0,
  @SerializedName("height") val height: Int = 0,
  @SerializedName("alpha") val alpha: Float = 0F,
  @SerializedName("bgcolor") val backgroundColor: String? = null,
  @SerializedName("scrollable") val scrollable: Boolean? = true
): Serializable {
  companion object {
    private const val serialVersionUID = 1733556119747051480L
  }
}
