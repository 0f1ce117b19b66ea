/*
 * Feeds a DASH manifest that is already in memory to the player: each data source it creates reads
 * the bytes of the stored response string rather than fetching anything.
 */
package com.braveno.common.player;

import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;

import api.actions.DashManifestResult;

public class ByteArrayDataSourceFactory implements DataSource.Factory {

    public final DashManifestResult source;

    public ByteArrayDataSourceFactory(final BlimPlayerCore.PlayerCoreCallback owner, DashManifestResult source) {
        this.source = source;
    }

    @Override
    public DataSource createDataSource() {
        return new ByteArrayDataSource(source.getResponse().getBytes());
    }
}
