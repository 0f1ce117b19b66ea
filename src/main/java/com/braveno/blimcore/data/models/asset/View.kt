/*
 * Holds one asset's view state as Gson-mapped, Java-serializable fields, all nullable and
 * defaulting to null.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class View(
    @field:SerializedName("position")
    var position: Int? = null,

    @field:SerializedName("current")
    val current: Boolean? = null,

    @field:SerializedName("completedDate")
    val completedDate: String? = null
): Serializable {
    companion object {
        /**
         * Fixed serialization version; changing it breaks reading previously serialized View
         * objects.
         */
        private const val serialVersionUID: Long = 4476439836262937461L
    }
}
