/*
 * Wraps the single JSON field initpoint, renamed to initPoint in Kotlin, as a Serializable value.
 */
package com.braveno.blimcore.data.models.mso

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InitPoint(
    @SerializedName("initpoint")
    val initPoint: String? = null): Serializable{
    companion object {
        private const val serialVersionUID = 467046966436609671L
    }
}
