/*
 * Serves an already fetched DASH manifest from memory: each data source created reads the response
 * bytes, and a null response throws.
 */
package com.braveno.tv.channels

import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource
import api.actions.DashManifestResult

class ByteArrayDataSourceFactory(private val manifestResult: DashManifestResult) : DataSource.Factory {
    override fun createDataSource(): DataSource {
        return ByteArrayDataSource(manifestResult.response!!.toByteArray())
    }
}
