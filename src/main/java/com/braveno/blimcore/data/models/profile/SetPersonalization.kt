/*
 * Carries selected and unselected asset ids; both default to empty lists, and only
 * unselectedAssets can be reassigned.
 */
package com.braveno.blimcore.data.models.profile

import java.io.Serializable

data class SetPersonalization(
        val selectedAssets: List<Int> = emptyList(),
        var unselectedAssets: List<Int> = emptyList()
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -1133707857635142155L
    }
}
