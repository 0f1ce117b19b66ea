/*
 * Holds a mutable list of downloaded assets as one Serializable object.
 */
package com.braveno.mobile.models.offline

import java.io.Serializable

data class DownloadedListings(val list: MutableList<DownloadedAsset>): Serializable {

    companion object {
        /**
         * Fixed version ID lets Java serialization match stored instances to this class.
         */
        private const val serialVersionUID = -4027458999728982336L
    }
}
