package com.braveno.mobile.offline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import playback.PlaybackEventLogger;
import app.playback.PlaybackExperienceLogger;

import c6.c_2;
import c6.e_2;
import c6.f_2;
import c6.g;

import com.braveno.Blim;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.common.player.BlimPlayerCore;
import com.braveno.common.utils.LocalPrefManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;

import g6.z_2;

import h6.h_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import l5.b_2;
import l5.i_2;
import l5.n;
import l5.w_2;
import l5.x_2;

import n5.b0_2;
import n5.c0_2;

import u4.e0_2;
import u4.f0_2;
import u4.j0;
import u4.m0_2;

/**
 * Tracks media that has been downloaded.
 */
public class DownloadTracker {
    public final Context context;
    public final c6.c_2.d_2 trackSelectionBuilder;
    public final d6.d_2 trackNameProvider;
    public final x_2 downloadIndex;

    public final CopyOnWriteArraySet<OfflineManager.DownloadListener> listeners;
    public final HashMap<Uri, l5.d_2> downloads;

    public final com.google.android.exoplayer2.upstream.a_2.a_3 dataSourceFactory;
    public e_2.a_2 mappedTrackInfo;


    public DownloadTracker(
            Context context,
            com.google.android.exoplayer2.upstream.a_2.a_3 dataSourceFactory,
            i_2 downloadManager) {
        // Keeps the application context so the tracker does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        trackNameProvider = new d6.a_2(context.getResources());
        listeners = new CopyOnWriteArraySet<>();
        downloads = new HashMap<>();
        downloadIndex = downloadManager.b;
        trackSelectionBuilder = DownloadHelper.c(context);
        // Registered before the initial load so later state changes keep the downloads map
        // current.
        downloadManager.e.add(new DownloadManagerListener());
        try {
            b_2.b_3 allDownloads = (b_2.b_3) downloadIndex.b();
            try {
                while (allDownloads.K()) {
                    l5.d_2 download = allDownloads.j();
                    downloads.put(download.a.f, download);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws. An
                // IOException only leaves the map partly or entirely empty.
                allDownloads.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * A title counts as downloaded when downloadedAssetList holds a non-empty value for it. A
     * missing application instance or a missing key yields false.
     */
    public boolean isDownloaded(String key) {
        String assetId = "";
        if (Blim.instance != null && Blim.instance.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE) != null) {
            String assetId2 = Blim.instance.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE).getString(key, "");
            if (assetId2 != null) {
                assetId = assetId2;
            }
        }

        return !assetId.isEmpty();
    }


    public final DownloadRequest createDownloadRequest(DownloadHelper helper, String key) {
        byte[] keySetId = z_2.v(key);
        String name = helper.b.toString();
        // Without helper.d the request carries no stream keys, so the whole content is requested.
        if (helper.d == null) {
            return new DownloadRequest(
                    name,
                    helper.a,
                    helper.b,
                    Collections.emptyList(),
                    helper.c,
                    keySetId);
        } else {
            g6.a_2.d(helper.i);
            List<w_2> streamKeys = new ArrayList<>();
            List<f_2> trackSelections = new ArrayList<>();
            for (int periodIndex = 0; periodIndex < helper.n.length; periodIndex++) {
                // Cleared per period so that each period's stream keys come only from that
                // period's selections, while streamKeys accumulates across all periods.
                trackSelections.clear();
                for (int selIndex = 0; selIndex < helper.n[periodIndex].length; selIndex++) {
                    trackSelections.addAll(helper.n[periodIndex][selIndex]);
                }
                for (l5.w_2 streamKey : helper.k.l[periodIndex].m(trackSelections)) {
                    streamKeys.add(streamKey);
                }
            }
            return new DownloadRequest(
                    name,
                    helper.a,
                    helper.b,
                    streamKeys,
                    helper.c,
                    keySetId);
        }
    }

    /**
     * Acts as a toggle. A title recorded as downloaded is removed through the service, but only
     * when a Download is known for the URI; otherwise nothing happens. Anything else is handed to
     * the main thread, whatever thread the call came from.
     */
    public void downloadOrRemove(final String assetTitle, final Uri uri, final String playbackId, final j0 playbackParams, final Asset asset) {
        if (isDownloaded(assetTitle)) {
            l5.d_2 download = downloads.get(uri);
            if (download != null) {
                context.startService(new Intent(context, BlimDownloadService.class)
                        .setAction("com.google.android.exoplayer.downloadService.action.REMOVE_DOWNLOAD")
                        .putExtra("foreground", false)
                        .putExtra("content_id", download.a.d));
            }

        } else {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new k2.a_2(this, uri, playbackId, playbackParams, assetTitle, asset));
        }
    }

    /**
     * Picks an index into trackOptions and passes that option on as the height to match. It
     * prefers the last option from 500 to 599, then the last from 400 to 499, then the first
     * occurrence of the smallest value. For [360, 480, 540] it picks index 2, for [360, 480, 720]
     * index 1, and for [1080, 720] index 1. An empty list starts no download. The chosen index is
     * also used on tracks, so tracks must be at least as long as trackOptions.
     */
    public final void selectTrackAndDownload(Uri uri, List<Integer> trackOptions, List<w_2> tracks, DownloadHelper helper, String assetTitle) {
        int downloadTrack = -1;
        if (!trackOptions.isEmpty()) {
            for (int i = 0; i < trackOptions.size(); i++) {
                if (trackOptions.get(i) >= 500 && trackOptions.get(i) <= 599) {
                    downloadTrack = i;
                }
            }
            if (downloadTrack == -1) {
                for (int i = 0; i < trackOptions.size(); i++) {
                    if (trackOptions.get(i) >= 400 && trackOptions.get(i) <= 499) {
                        downloadTrack = i;
                    }
                }
            }
            if (downloadTrack == -1) {
                downloadTrack = trackOptions.indexOf(Collections.min(trackOptions));


            }
            startDownload(uri, tracks, downloadTrack, helper, assetTitle, trackOptions.get(downloadTrack));
        }

    }

    /**
     * Prepares a short-lived player only to learn which video track the selector picks. The
     * download starts later from the tracks-changed callback, not before this method returns.
     */
    public final void probeTracks(final Uri uri, final List<Integer> trackOptions, final List<w_2> tracks, final DownloadHelper helper, final String assetTitle, Asset asset, final boolean every) {

        final BlimPlayerCore player = new BlimPlayerCore(context, new BlimPlayerCore.PlaybackCallback() {
            @Override
            public void onAssetLoaded(Asset asset) {
                Log.d("DownloadTracker", "onNextAsset");
            }

            @Override
            public void onAccessDenied() {
                Log.d("DownloadTracker", "onStreamExpired");

            }

            @Override
            public void onSubscriptionRequired() {
                Log.d("DownloadTracker", "onInvUser");
            }

            @Override
            public void onAssetGone() {
                Log.d("DownloadTracker", "onConcStream");
            }

            @Override
            public void onPlaybackStopped() {
                Log.d("DownloadTracker", "onClose");
            }
        });
        player.seriesAsset = asset;
        player.currentAsset = asset;
        player.prepareDataSource(false);
        player.initBandwidthMeter();
        c_2.e_2 parametersBuilder = new c_2.e_2(context);
        parametersBuilder.f = 1280;
        parametersBuilder.g = 720;
        parametersBuilder.x = true;
        parametersBuilder.j = false;
        player.bandwidthMeter.n(parametersBuilder);

        final PlaybackEventLogger mediaSource = new PlaybackEventLogger(player.bandwidthMeter, PlaybackExperienceLogger.create(false, player.currentAsset));
        player.showSubscriptionGate(mediaSource, null, false, null, new h_2() {
            @Override
            public void Y(int width, int height) {

            }

            @Override
            public void F() {
                Log.d("DownloadTracker", "onRenderedFirstFr");
            }

            @Override
            public void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d("DownloadTracker", "onVideSzChanged");

            }
        }, new f0_2.a_2() {


            @Override
            public void G(e0_2 parameters) {
                Log.d("DownloadTracker", "onPlybckParamChngd");
            }

            @Override
            public void d0(m0_2 timeline, Object manifest, int reason) {
                Log.d("DownloadTracker", "onTimelineChngd");

            }

            @Override
            public void e0(c0_2 trackGroups, g trackSelections) {
                    Log.d("DownloadTracker", "onTrksChngd");
                boolean found = false;

                e_2.a_2 mappedTrackInfo = player.bandwidthMeter.c;
                // If the mapped track info is not ready yet, this update starts no download and no
                // fallback.
                if (mappedTrackInfo == null) return;

                for (int i = 0; i < mappedTrackInfo.b; i++) {
                    c0_2 rendererTrackGroups = mappedTrackInfo.d[i];
                    f_2 trackSelection = trackSelections.b[i];
                    if (rendererTrackGroups.d > 0) {
                        for (int j = 0; j < rendererTrackGroups.d; j++) {
                            b0_2 group = rendererTrackGroups.e[j];
                            for (int k = 0; k < group.d; k++) {
                                if (isDownloadSupported(trackSelection, group, k)) {
                                    if (group.e[k].k != null && group.e[k].k.contains("video")) {

                                        // With every set, the first selected video format is
                                        // accepted. Otherwise its r must be at most 512 and its s
                                        // at most 288. The index within the group is then used as
                                        // the index into tracks, and r as the height to match.
                                        if (every || (group.e[k].r <= 512 && group.e[k].s <= 288)) {
                                            startDownload(uri, tracks, k, helper, assetTitle, group.e[k].r);
                                            // Releases the probe player once a download has
                                            // started. Because the reference is then cleared,
                                            // release happens only once.
                                            if (player.player != null) {
                                                player.player.K();
                                                player.player = null;
                                                player.bandwidthMeter = null;
                                            }
                                            player.compositeSubscription.unsubscribe();
                                            found = true;
                                            // The found flag breaks all three loops, so only the
                                            // first matching track starts a download.
                                            break;
                                        }
                                    }
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                // If no selected video track qualifies, the choice falls back to the heights in
                // trackOptions.
                if (!found)
                    selectTrackAndDownload(uri, trackOptions, tracks, helper, assetTitle);

            }


            @Override
            public void j(boolean playWhenReady, int playbackState) {
                Log.d("DownloadTracker", "onPlyrStaChngd");

            }

            @Override
            public void n(boolean z) {
                Log.d("DownloadTracker", "onLdingChngd");

            }

            @Override
            public void H() {
                Log.d("DownloadTracker", "onSeekProcssd");

            }

            @Override
            public void q(int repeatMode) {
                Log.d("DownloadTracker", "onRepModChngd");


            }

            @Override
            public void s(int reason) {
                Log.d("DownloadTracker", "onPosDiscont");


            }

            @Override
            public void i(int i) {


            }

            @Override
            public void W(boolean b) {
                Log.d("DownloadTracker", "onShffModEnChngd");
            }

            @Override
            public void g0(boolean b) {
            }

            @Override
            public void A(ExoPlaybackException e) {
                Log.d("DownloadTracker", "onPlyrErr");


            }
        });

        player.prepareMediaSource(false, mediaSource, 0);

    }

    public final void startDownload(Uri uri, List<w_2> tracks, int downloadTrack, DownloadHelper helper, String assetTitle, int videoHeight) {
        Log.d("DownloadTracker", "startDownload" + " " + "track #" + downloadTrack);


        List<w_2> selectedStreamKeys = new ArrayList<>();
        selectedStreamKeys.add(tracks.get(downloadTrack));
        w_2 streamKey = tracks.get(downloadTrack);
        if (selectedStreamKeys.isEmpty() && streamKey != null) {
            selectedStreamKeys.add(streamKey);
        }


        for (int periodIndex = 0; periodIndex < helper.d(); periodIndex++) {
            g6.a_2.d(helper.i);
            c0_2 trackGroups = helper.l[periodIndex];
            for (int groupIndex = 0; groupIndex < trackGroups.d; groupIndex++) {
                b0_2 trackGroup = trackGroups.e[groupIndex];
                for (int trackIndex = 0; trackIndex < trackGroup.d; trackIndex++) {
                    // Matching is a case-sensitive substring test on the display name, so both
                    // accented and unaccented spellings are listed.
                    if (trackNameProvider.a(trackGroup.e[trackIndex]).contains("Spanish") || trackNameProvider.a(trackGroup.e[trackIndex]).contains("English") || trackNameProvider.a(trackGroup.e[trackIndex]).contains("espa\u00f1ol") || trackNameProvider.a(trackGroup.e[trackIndex]).contains("espanol") || trackNameProvider.a(trackGroup.e[trackIndex]).contains("ingles") || trackNameProvider.a(trackGroup.e[trackIndex]).contains("ingl\u00e9s")) {
                        selectedStreamKeys.add(new w_2(periodIndex, groupIndex, trackIndex));
                    }
                }
            }
        }

        if (selectedStreamKeys.isEmpty() && !tracks.isEmpty()) {
            return;
        } else {
            // Clears the current period-0 selections for each renderer so that only the overrides
            // applied below remain.
            g6.a_2.d(helper.i);
            for (int i = 0; i < helper.f.length; i++) {
                helper.n[0][i].clear();
            }

        }

        // mappedTrackInfo must be set before this method runs, or this loop throws.
        for (int i = 0; i < mappedTrackInfo.b; i++) {
            c0_2 rendererTrackGroups = mappedTrackInfo.d[i];

            for (int j = 0; j < rendererTrackGroups.d; j++) {
                b0_2 group = rendererTrackGroups.e[j];
                ArrayList<Integer> trackList = new ArrayList<>();
                boolean alreadyAdded = false;
                // Per group this keeps every format whose MIME type contains "audio", plus only
                // the first other format whose r equals videoHeight. With other formats at 360,
                // 480 and 480, only index 1 is kept.
                for (int k = 0; k < group.d; k++) {
                    if (group.e[k].k != null && group.e[k].k.contains("audio")) {
                        trackList.add(k);
                    } else {
                        if (!alreadyAdded) {
                            if (group.e[k].r == videoHeight) {
                                alreadyAdded = true;
                                trackList.add(k);
                            }
                        }
                    }
                }
                int[] tracks2 = new int[trackList.size()];
                for (int k = 0; k < trackList.size(); k++) {
                    tracks2[k] = trackList.get(k);
                }

                ArrayList<c_2.f_2> selections = new ArrayList<>();
                selections.add(new c_2.f_2(j, tracks2, 2, 0));

                int rendererIndex = i;
                c_2.d_2 builder = trackSelectionBuilder;
                g6.a_2.d(helper.i);
                c_2.e_2 override = builder.a();

                // Disable every renderer except the one being configured
                for (int i2 = 0; i2 < helper.m[0].b; i2++) {
                    boolean isDisabled = i2 != rendererIndex;
                    if (override.A.get(i2) != isDisabled) {
                        if (isDisabled) {
                            override.A.put(i2, true);
                        } else {
                            override.A.delete(i2);
                        }
                    }
                }
                if (selections.isEmpty()) {
                    c_2.d_2 parameters = override.b();
                    g6.a_2.d(helper.i);
                    helper.e.m(parameters);
                    helper.f(0);

                } else {
                    c0_2 trackGroups = helper.m[0].d[rendererIndex];
                    // The override is keyed by the renderer and its period-0 track groups. It is
                    // replaced only when the stored selection differs, and it is applied to the
                    // helper right away so the helper's selections reflect it when the request is
                    // built.
                    for (int selectionIndex = 0; selectionIndex < selections.size(); selectionIndex++) {
                        c_2.f_2 selection = selections.get(selectionIndex);
                        Map<c0_2, c_2.f_2> overrides = override.z.get(rendererIndex);
                        if (overrides == null) {
                            overrides = new HashMap<>();
                            override.z.put(rendererIndex, overrides);
                        }
                        if (!overrides.containsKey(trackGroups) || !z_2.a(overrides.get(trackGroups), selection)) {
                            overrides.put(trackGroups, selection);
                        }
                        c_2.d_2 parameters = override.b();
                        g6.a_2.d(helper.i);
                        helper.e.m(parameters);
                        helper.f(0);


                    }
                }
            }

        }

        // Each list stores both directions, title to URI and URI to title, so the listener can
        // find the title from the download's URI string and remove both entries. These are written
        // before the request is sent, so isDownloaded is already true while the download is queued
        // or running.
        LocalPrefManager.INSTANCE.saveString(assetTitle, uri.toString(), "downloadedAssetList");
        LocalPrefManager.INSTANCE.saveString(uri.toString(), assetTitle, "downloadedAssetList");


        LocalPrefManager.INSTANCE.saveString(assetTitle, uri.toString(), "downloadingAssetList");
        LocalPrefManager.INSTANCE.saveString(uri.toString(), assetTitle, "downloadingAssetList");
        DownloadRequest downloadAction = createDownloadRequest(helper, assetTitle);

        n.c(context, BlimDownloadService.class, downloadAction, false);
        helper.e();
    }


    /**
     * True only when the selection is on this exact group object and contains the track. An index
     * of -1 from q means the track is absent.
     */
    private static boolean isDownloadSupported(f_2 trackSelection, b0_2 trackGroup, int trackIndex) {
        return trackSelection != null && trackSelection.i() == trackGroup && trackSelection.q(trackIndex) != -1;
    }

    /**
     * Tracks download map changes.
     */
    public class DownloadManagerListener implements i_2.d_2 {
        @Override
        public void b(i_2 downloadManager) {

        }

        @Override
        public void c(i_2 downloadManager, boolean waitingForRequirements) {

        }

        @Override
        public void a(i_2 downloadManager, l5.d_2 download) {
            // Replaces any earlier entry for the same URI, so the map always holds the latest
            // state.
            downloads.put(download.a.f, download);


            if (download.b == 2)
                for (OfflineManager.DownloadListener listener : listeners) {

                    listener.onDownloadInProgress(false, download.a.f);
                }
            if (download.b == 0)
                for (OfflineManager.DownloadListener listener : listeners) {
                    listener.onDownloadQueued(download.a.f);
                }
            // States 1, 3 and 4 are forwarded with their own state, with one exception. State 4
            // with h.b above 98, for example 99, is forwarded as 3 and clears the downloading
            // entries the same way a state-3 update does.
            if (download.b == 1 || download.b == 3 || download.b == 4)
                for (OfflineManager.DownloadListener listener : listeners) {
                    // A failed download that is almost complete is reported as completed
                    if (download.b == 4 && download.h.b > 98) {
                        String assetId = LocalPrefManager.INSTANCE.getString2(download.a.f.toString(), "", "downloadingAssetList");
                        if (!assetId.isEmpty()) {
                            LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");

                            LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "downloadingAssetList");
                        }
                        listener.onDownloadStateChanged(false, download.a.f, 3);

                    } else {
                        if (download.b == 3) {
                            String assetId = LocalPrefManager.INSTANCE.getString2(download.a.f.toString(), "", "downloadingAssetList");
                            if (!assetId.isEmpty()) {
                                LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");

                                LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "downloadingAssetList");
                            }
                        }
                        listener.onDownloadStateChanged(false, download.a.f, download.b);
                    }
                }
            // A state-5 update marks both the URI and the title in removingAssetList and reports
            // progress with true.
            if (download.b == 5) {
                for (OfflineManager.DownloadListener listener : listeners) {
                    listener.onDownloadInProgress(true, download.a.f);
                }
                String assetId = LocalPrefManager.INSTANCE.getString2(download.a.f.toString(), "", "downloadedAssetList");
                LocalPrefManager.INSTANCE.saveString(download.a.f.toString(), "removingAsset", "removingAssetList");
                LocalPrefManager.INSTANCE.saveString(assetId, "removingAsset", "removingAssetList");
            }

            // A state-4 update with h.b below 98 clears the title and URI entries from all three
            // lists, so isDownloaded returns false for the title afterwards.
            if (download.b == 4) {
                if (download.h.b < 98) {
                    String assetId = LocalPrefManager.INSTANCE.getString2(download.a.f.toString(), "", "downloadedAssetList");
                    if (assetId.isEmpty()) {
                        assetId = LocalPrefManager.INSTANCE.getString2(download.a.f.toString(), "", "downloadedAssetList");
                    }

                    if (!assetId.isEmpty()) {
                        LocalPrefManager.INSTANCE.remove(assetId, "downloadedAssetList");

                        LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "downloadedAssetList");

                        LocalPrefManager.INSTANCE.remove(assetId, "removingAssetList");
                        LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "removingAssetList");


                        LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");
                        LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "downloadingAssetList");

                    }

                }
            }
        }

        @Override
        public void e(i_2 downloadManager, boolean initialized) {

        }

        @Override
        public void d(i_2 downloadManager, l5.d_2 download) {

            downloads.remove(download.a.f);
            for (OfflineManager.DownloadListener listener : listeners) {
                listener.onDownloadStateChanged(true, download.a.f, download.b);
            }
            // Looks up the title in the downloading list first, then in the downloaded list, both
            // keyed by the URI string. All three lists are then cleared for both keys.
            String assetId = LocalPrefManager.INSTANCE.getString2(download.a.f.toString(), "", "downloadingAssetList");
            if (assetId.isEmpty()) {
                assetId = LocalPrefManager.INSTANCE.getString2(download.a.f.toString(), "", "downloadedAssetList");
            }

            if (!assetId.isEmpty()) {
                LocalPrefManager.INSTANCE.remove(assetId, "downloadedAssetList");

                LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "downloadedAssetList");

                LocalPrefManager.INSTANCE.remove(assetId, "removingAssetList");
                LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "removingAssetList");


                LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");
                LocalPrefManager.INSTANCE.remove(download.a.f.toString(), "downloadingAssetList");
            }

        }

        @Override
        public void g(i_2 downloadManager, m5.a_2 requirements, int notMetRequirements) {

        }

        @Override
        public void f(i_2 downloadManager) {

        }
    }


}
