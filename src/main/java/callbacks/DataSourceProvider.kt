package callbacks

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * Implemented by activities that build the data source factories their players use.
 */
interface DataSourceProvider {
    fun buildDataSourceFactory(listener: TransferListener?): DataSource.Factory
    fun buildHttpDataSourceFactory(listener: TransferListener?): HttpDataSource.Factory
}
