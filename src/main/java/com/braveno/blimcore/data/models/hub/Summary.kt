/*
 * Summary of genre names from JSON; the genre list is empty when its key is absent.
 */
package com.braveno.blimcore.data.models.hub

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Summary(
        @SerializedName("genre") val genre: List<String> = arrayListOf()
) : Serializable {
    companion object {
        private const val serialVersionUID = -9052842821070711798L
    }
}
