/*
 * Serves two roles through untyped fields. As an update task, processSessionUpdate reads a pack
 * session update from a Bundle in extras and applies it to the session map held by manager.
 * Unknown sessions are built from the bundle and stored, while known ones get a new status and
 * chunk flags, or a stale-update action. As a remote call, callService sends extras as a string
 * array to the cast service, with a callback that wraps the given task source. The role in use
 * decides what types manager and extras must hold.
 */
package cast.api.internal;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.play.core.assetpacks.j_2;

import apiinternal.RemoteCall;
import bundlekeys.BundleKeys;
import packstate.ChunkState;
import packstate.DimensionUtils;
import packstate.PackState;
import packstate.SessionState;
import packstate.SliceState;
import packstate.UpdateTask;
import tasks.TaskSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class SplitInstallTask implements RemoteCall, UpdateTask {
    public final Object manager;
    public final Object extras;

    public SplitInstallTask(Object manager, Object extras) {
        this.manager = manager;
        this.extras = extras;
    }

    @Override
    public Object processSessionUpdate() {
        j_2 assetPacks = (j_2) this.manager;
        Bundle bundle = (Bundle) this.extras;
        Objects.requireNonNull(assetPacks);
        int sessionId = bundle.getInt("session_id");
        // A session id of 0, which getInt also returns when the key is absent, yields FALSE and
        // changes nothing.
        if (sessionId == 0) {
            return Boolean.FALSE;
        } else if (assetPacks.e.containsKey(sessionId)) {
            SessionState state = assetPacks.c(sessionId);
            // The status key is built from the pack name stored for the session, not from a name
            // in the bundle.
            int status = bundle.getInt(BundleKeys.forPack("status", state.packState.name));
            // A stale update keeps the stored status, and that status picks the action. Status 4
            // passes the session id and pack name, 5 passes only the session id, and 6 passes the
            // pack name as a one-element list; any other status does nothing more.
            if (DimensionUtils.isStale(state.packState.status, status)) {
                j_2.g.a(3, "Found stale update for session %s with status %d.", new Object[]{sessionId, state.packState.status});
                PackState pack = state.packState;
                String packName = pack.name;
                int packStatus = pack.status;
                if (packStatus == 4) {
                    assetPacks.b.a().a(sessionId, packName);
                } else if (packStatus == 5) {
                    assetPacks.b.a().a(sessionId);
                } else if (packStatus == 6) {
                    assetPacks.b.a().p(Arrays.asList(new String[]{packName}));
                }
            } else {
                // The new status is stored first. A terminal status then hands the session id to
                // assetPacks.b and the pack name to c, while any other status updates chunk flags.
                state.packState.status = status;
                if (DimensionUtils.isTerminal(status)) {
                    assetPacks.b(sessionId);
                    assetPacks.c.a(state.packState.name);
                } else {
                    List<SliceState> slices = state.packState.slices;
                    int sliceCount = slices.size();

                    // For each known slice, a chunk is marked available when the intent at the
                    // same index is non-null and has data. Flags are only ever set, never cleared,
                    // and an intent list longer than the slice's chunk list makes get throw
                    // IndexOutOfBoundsException.
                    for (int sliceIndex = 0; sliceIndex < sliceCount; ++sliceIndex) {
                        SliceState slice = slices.get(sliceIndex);
                        List<Intent> chunkIntents = bundle.getParcelableArrayList(BundleKeys.forSlice("chunk_intents", state.packState.name, slice.id));
                        if (chunkIntents != null) {
                            for(int chunkIndex = 0; chunkIndex < chunkIntents.size(); ++chunkIndex) {
                                if (chunkIntents.get(chunkIndex) != null && chunkIntents.get(chunkIndex).getData() != null) {
                                    slice.chunks.get(chunkIndex).available = true;
                                }
                            }
                        }
                    }
                }
            }

            return Boolean.TRUE;
        } else {
            // Unknown session: the pack name comes from j_2.d, and every other value is read from
            // keys built with it. A missing slice_ids entry gives a pack with no slices.
            String packName = j_2.d(bundle);
            long version = bundle.getLong(BundleKeys.forPack("pack_version", packName));
            int status = bundle.getInt(BundleKeys.forPack("status", packName));
            long downloadBytes = bundle.getLong(BundleKeys.forPack("total_bytes_to_download", packName));
            List<String> sliceIds = bundle.getStringArrayList(BundleKeys.forPack("slice_ids", packName));
            List<SliceState> slices = new ArrayList<>();
            List<String> ids = sliceIds == null ? Collections.emptyList() : sliceIds;

            for (String sliceId : ids) {
                List<Intent> chunkList = bundle.getParcelableArrayList(BundleKeys.forSlice("chunk_intents", packName, sliceId));
                List<ChunkState> chunks = new ArrayList<>();
                if (chunkList == null) {
                    chunkList = Collections.emptyList();
                }

                for (Intent intent : chunkList) {
                    // Keeps one chunk per intent, nulls included; a chunk starts available only
                    // when its intent is non-null.
                    chunks.add(new ChunkState(intent != null));
                }

                String hash = bundle.getString(BundleKeys.forSlice("uncompressed_hash_sha256", packName, sliceId));
                long size = bundle.getLong(BundleKeys.forSlice("uncompressed_size", packName, sliceId));
                int patchFormat = bundle.getInt(BundleKeys.forSlice("patch_format", packName, sliceId), 0);
                SliceState slice;
                // A nonzero patch format wins and the compression is recorded as 0;
                // compression_format is read only when there is no patch format, and both default
                // to 0. For example, patch_format 1 gives compression 0 and patch 1, while an
                // absent patch_format with compression_format 2 gives compression 2 and patch 0.
                if (patchFormat != 0) {
                    slice = new SliceState(sliceId, hash, size, chunks, 0, patchFormat);
                } else {
                    int compression = bundle.getInt(BundleKeys.forSlice("compression_format", packName, sliceId), 0);
                    slice = new SliceState(sliceId, hash, size, chunks, compression, 0);
                }

                slices.add(slice);
            }

            PackState packState = new PackState(packName, version, status, downloadBytes, slices);
            SessionState state = new SessionState(sessionId, bundle.getInt("app_version_code"), packState);
            // Storing the session under its id sends the next update for that id down the
            // known-session branch.
            assetPacks.e.put(sessionId, state);
            return Boolean.TRUE;
        }
    }

    @Override
    public void callService(Object client, Object callback) {
        String[] extras = (String[]) this.extras;
        final CastClient castClient = (CastClient) client;
        final TaskSource castCallback = (TaskSource) callback;
        TaskResultCallback request = new TaskResultCallback(castCallback);

        ((CastService) castClient.getService()).sendStringArray(request, extras);
    }
}
