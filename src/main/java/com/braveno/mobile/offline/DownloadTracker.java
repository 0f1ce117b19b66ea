/*
 * Manages offline downloads of streamed assets. It mirrors the download manager's index in a map
 * keyed by URI, chooses which video and audio tracks to fetch, queues the request with the
 * download service, and keeps three named preference lists (downloaded, downloading, removing) in
 * step with download state. A download starts in probeTracks, which runs the stream in a temporary
 * player until its track selection settles. That choice goes to startDownload, or to
 * selectTrackAndDownload, which calls startDownload when it has options. The inner listener
 * receives the download manager's changes, updates the map, notifies registered listeners and
 * prunes the lists.
 */
package com.braveno.mobile.offline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.playback.PlaybackExperienceLogger;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.braveno.Blim;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.common.player.BlimPlayerCore;
import com.braveno.common.utils.LocalPrefManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.StreamKey;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.Timeline;
import app.playback.PlaybackListener;

/**
 * Tracks media that has been downloaded.
 */
public class DownloadTracker {
    public final Context context;
    /**
     * Despite the name this holds built Parameters, not a builder; startDownload calls buildUpon
     * on it for each track group, so every override starts from the same default download
     * parameters instead of accumulating.
     */
    public final DefaultTrackSelector.Parameters trackSelectionBuilder;
    /**
     * Produces display names for track formats; startDownload matches these names against a fixed
     * set of language words to decide which tracks get stream keys.
     */
    public final com.google.android.exoplayer2.ui.TrackNameProvider trackNameProvider;
    /**
     * Persistent index owned by the download manager, read once in the constructor to seed the
     * map.
     */
    public final DownloadIndex downloadIndex;

    /**
     * The copy-on-write set lets listeners be added or removed while a notification loop is
     * iterating, and ignores duplicate registrations.
     */
    public final CopyOnWriteArraySet<OfflineManager.DownloadListener> listeners;
    /**
     * Holds one Download per content URI, seeded from the index and replaced on each
     * onDownloadChanged; downloadOrRemove takes the removal id from here, so a URI missing from
     * the map cannot be removed through it.
     */
    public final HashMap<Uri, Download> downloads;

    public final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    /**
     * startDownload walks renderers and groups through this field; it starts null and is
     * dereferenced without a check, so it must be assigned before startDownload runs.
     */
    public MappingTrackSelector.MappedTrackInfo mappedTrackInfo;


    public DownloadTracker(
            Context context,
            com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory,
            DownloadManager downloadManager) {
        // The application context is kept, so the long-lived tracker does not hold an Activity.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        trackNameProvider = new com.google.android.exoplayer2.ui.DefaultTrackNameProvider(context.getResources());
        listeners = new CopyOnWriteArraySet<>();
        downloads = new HashMap<>();
        downloadIndex = downloadManager.getDownloadIndex();
        trackSelectionBuilder = DownloadHelper.getDefaultTrackSelectorParameters(context);
        // Registration makes the map and the preference lists follow later state changes and
        // removals.
        downloadManager.addListener(new DownloadManagerListener());
        try {
            DownloadCursor allDownloads = downloadIndex.getDownloads();
            try {
                while (allDownloads.moveToNext()) {
                    Download download = allDownloads.getDownload();
                    // Keyed by request URI; if two stored downloads share a URI, the later row in
                    // the cursor wins.
                    downloads.put(download.request.uri, download);
                }
            } finally {
                // Closed in finally so the cursor is released even when reading a row throws.
                allDownloads.close();
            }
        } catch (IOException e) {
            // A read failure is only logged; the map keeps whatever rows were loaded before it,
            // possibly none.
            e.printStackTrace();
        }
    }


    /**
     * Answers from the preferences named downloadedAssetList on the static application instance,
     * not from the download index: a key counts as downloaded when a non-empty string is stored
     * for it. startDownload writes that entry before queueing, so this turns true as soon as a
     * download is requested.
     */
    public boolean isDownloaded(String key) {
        String assetId = "";
        if (Blim.instance != null && Blim.instance.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE) != null) {
            String assetId2 = Blim.instance.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE).getString(key, "");
            if (assetId2 != null) {
                assetId = assetId2;
            }
        }

        // False as well when the static instance is null or the key is absent, since assetId then
        // stays empty.
        return !assetId.isEmpty();
    }


    /**
     * The title's UTF-8 bytes become the request's application data; the helper supplies the URI
     * and the stream keys from its current track selections, so those selections must be set
     * before this is called.
     */
    public final DownloadRequest createDownloadRequest(DownloadHelper helper, String key) {
        byte[] keySetId = Util.getUtf8Bytes(key);
        return helper.getDownloadRequest(keySetId);
    }

    /**
     * Toggles an asset: a title already marked downloaded is removed, and any other title is
     * handed to the main thread to start a download.
     */
    public void downloadOrRemove(final String assetTitle, final Uri uri, final String playbackId, final RenderersFactory playbackParams, final Asset asset) {
        if (isDownloaded(assetTitle)) {
            // The removal id comes from the tracker's map; if no Download is stored for the URI,
            // nothing is sent, even though the title is marked downloaded.
            Download download = downloads.get(uri);
            if (download != null) {
                // Uses the library's remove-download action and extras, so the service removes the
                // request with that content id without running in the foreground.
                context.startService(new Intent(context, BlimDownloadService.class)
                        .setAction("com.google.android.exoplayer.downloadService.action.REMOVE_DOWNLOAD")
                        .putExtra("foreground", false)
                        .putExtra("content_id", download.request.id));
            }

        } else {
            // The handler is bound to the main looper, so the posted runnable runs on the main
            // thread even when this method is called from another thread.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new k2.a_2(this, uri, playbackId, playbackParams, assetTitle, asset));
        }
    }

    /**
     * Fallback choice from integer options that run parallel to tracks. The last option from 500
     * to 599 wins; failing that, the last from 400 to 499; failing that, the first smallest value.
     * For [360, 480, 540] index 2 is chosen; for [720, 1080, 300] none is in range, so index 2
     * (minimum 300) is chosen. An empty list downloads nothing.
     */
    public final void selectTrackAndDownload(Uri uri, List<Integer> trackOptions, List<StreamKey> tracks, DownloadHelper helper, String assetTitle) {
        int downloadTrack = -1;
        if (!trackOptions.isEmpty()) {
            for (int i = 0; i < trackOptions.size(); i++) {
                // Later matches overwrite earlier ones, so the highest index in range is kept, not
                // the first.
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
            // The chosen index also picks the stream key, so trackOptions and tracks must line up;
            // the option value is passed as videoHeight, which startDownload compares with each
            // format's width.
            startDownload(uri, tracks, downloadTrack, helper, assetTitle, trackOptions.get(downloadTrack));
        }

    }

    /**
     * Plays the asset in a temporary player only to learn which tracks its selector settles on;
     * the download starts later from onTracksChanged, not when this method returns. With every
     * set, the first selected video track is taken. Otherwise only a track no larger than 512 by
     * 288 qualifies, and if none does, selectTrackAndDownload chooses.
     */
    public final void probeTracks(final Uri uri, final List<Integer> trackOptions, final List<StreamKey> tracks, final DownloadHelper helper, final String assetTitle, Asset asset, final boolean every) {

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
        // Caps selection at 1280 by 720 and, within that, forces the highest bitrate the device
        // supports; with exceeding constraints disabled, formats above the cap are not used as a
        // fallback.
        DefaultTrackSelector.ParametersBuilder parametersBuilder = new DefaultTrackSelector.ParametersBuilder(context);
        parametersBuilder.setMaxVideoSize(1280, 720);
        parametersBuilder.setForceHighestSupportedBitrate(true);
        parametersBuilder.setExceedVideoConstraintsIfNecessary(false);
        // player.bandwidthMeter acts as the track selector here: it takes these parameters and
        // later supplies the mapped track info read in onTracksChanged.
        player.bandwidthMeter.setParameters(parametersBuilder);

        final PlaybackListener mediaSource = new PlaybackListener(player.bandwidthMeter, PlaybackExperienceLogger.create(false, player.currentAsset));
        player.initializePlayer(mediaSource, null, false, null, new VideoListener() {
            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onRenderedFirstFrame() {
                Log.d("DownloadTracker", "onRenderedFirstFr");
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d("DownloadTracker", "onVideSzChanged");

            }
        }, new Player.EventListener() {


            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                Log.d("DownloadTracker", "onPlybckParamChngd");
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("DownloadTracker", "onTimelineChngd");

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.d("DownloadTracker", "onTrksChngd");
                boolean found = false;

                // Renderer indices from this mapping also index trackSelections, so both must
                // describe the same renderers.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = player.bandwidthMeter.getCurrentMappedTrackInfo();
                // Before a mapping exists, nothing is downloaded and the probe player is not
                // released on this call.
                if (mappedTrackInfo == null) return;

                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(i);
                    TrackSelection trackSelection = trackSelections.get(i);
                    if (rendererTrackGroups.length > 0) {
                        for (int j = 0; j < rendererTrackGroups.length; j++) {
                            TrackGroup group = rendererTrackGroups.get(j);
                            for (int k = 0; k < group.length; k++) {
                                // Only a track the selector has actually chosen for this renderer
                                // qualifies, so the size and bitrate parameters above decide what
                                // is downloaded.
                                if (isDownloadSupported(trackSelection, group, k)) {
                                    if (group.getFormat(k).sampleMimeType != null && group.getFormat(k).sampleMimeType.contains("video")) {

                                        // Example with every false: a selected 480x270 track
                                        // passes (480 ≤ 512, 270 ≤ 288), while 640x360 does not
                                        // and the scan moves on.
                                        if (every || (group.getFormat(k).width <= 512 && group.getFormat(k).height <= 288)) {
                                            // k is the index inside the group, yet it is also used
                                            // as the index into tracks, so tracks must be ordered
                                            // like the group's formats; the width travels on as
                                            // videoHeight.
                                            startDownload(uri, tracks, k, helper, assetTitle, group.getFormat(k).width);
                                            // The probe player is released right after the
                                            // download is queued, and clearing the fields drops
                                            // the references to the released player and selector.
                                            if (player.player != null) {
                                                player.player.release();
                                                player.player = null;
                                                player.bandwidthMeter = null;
                                            }
                                            player.compositeSubscription.unsubscribe();
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // found breaks out of each loop level in turn, so this scan starts at
                            // most one download.
                            if (found) {
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                // No selected track qualified: fall back to the option list, then tear the probe
                // down the same way.
                if (!found) {
                    selectTrackAndDownload(uri, trackOptions, tracks, helper, assetTitle);
                    if (player.player != null) {
                        player.player.release();
                        player.player = null;
                        player.bandwidthMeter = null;
                    }
                    player.compositeSubscription.unsubscribe();
                }

            }


            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("DownloadTracker", "onPlyrStaChngd");

            }

            @Override
            public void onLoadingChanged(boolean z) {
                Log.d("DownloadTracker", "onLdingChngd");

            }

            @Override
            public void onSeekProcessed() {
                Log.d("DownloadTracker", "onSeekProcssd");

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("DownloadTracker", "onRepModChngd");


            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("DownloadTracker", "onPosDiscont");


            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int i) {


            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {
                Log.d("DownloadTracker", "onShffModEnChngd");
            }

            @Override
            public void onIsPlayingChanged(boolean b) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                Log.d("DownloadTracker", "onPlyrErr");


            }
        });

        // Preparation starts only after the selector parameters and both listeners are in place,
        // so the first onTracksChanged already sees them.
        player.prepareMediaSource(false, mediaSource, 0);

    }

    /**
     * Builds track selections on the helper, records the asset in the preference lists and queues
     * the request. The helper must already be prepared, since its periods and track groups are
     * read, and it is released at the end.
     */
    public final void startDownload(Uri uri, List<StreamKey> tracks, int downloadTrack, DownloadHelper helper, String assetTitle, int videoHeight) {
        Log.d("DownloadTracker", "startDownload" + " " + "track #" + downloadTrack);


        // tracks.get(downloadTrack) throws IndexOutOfBoundsException unless downloadTrack is a
        // valid index into tracks.
        List<StreamKey> selectedStreamKeys = new ArrayList<>();
        selectedStreamKeys.add(tracks.get(downloadTrack));
        StreamKey streamKey = tracks.get(downloadTrack);
        if (selectedStreamKeys.isEmpty() && streamKey != null) {
            selectedStreamKeys.add(streamKey);
        }


        // Adds a (period, group, track) stream key for each track in the helper whose display name
        // contains one of the listed English or Spanish words.
        for (int periodIndex = 0; periodIndex < helper.getPeriodCount(); periodIndex++) {
            TrackGroupArray trackGroups = helper.getTrackGroups(periodIndex);
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup trackGroup = trackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    if (trackNameProvider.getTrackName(trackGroup.getFormat(trackIndex)).contains("Spanish") || trackNameProvider.getTrackName(trackGroup.getFormat(trackIndex)).contains("English") || trackNameProvider.getTrackName(trackGroup.getFormat(trackIndex)).contains("espa\u00f1ol") || trackNameProvider.getTrackName(trackGroup.getFormat(trackIndex)).contains("espanol") || trackNameProvider.getTrackName(trackGroup.getFormat(trackIndex)).contains("ingles") || trackNameProvider.getTrackName(trackGroup.getFormat(trackIndex)).contains("ingl\u00e9s")) {
                        selectedStreamKeys.add(new StreamKey(periodIndex, groupIndex, trackIndex));
                    }
                }
            }
        }

        if (selectedStreamKeys.isEmpty() && !tracks.isEmpty()) {
            return;
        } else {
            // Drops the helper's default selections for period 0, so only the overrides added
            // below form that period's request; other periods keep theirs.
            helper.clearTrackSelections(0);

        }

        // For each renderer and group in the field's mapping, gathers the track indices to keep
        // and adds one Parameters set to the helper that enables only that renderer, with an
        // override on that group.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(i);

            for (int j = 0; j < rendererTrackGroups.length; j++) {
                TrackGroup group = rendererTrackGroups.get(j);
                ArrayList<Integer> trackList = new ArrayList<>();
                boolean alreadyAdded = false;
                // Every audio track in the group is kept; of the others, only the first whose
                // width equals videoHeight is kept. Example: widths [426, 640, 640] with
                // videoHeight 640 keep index 1 only.
                for (int k = 0; k < group.length; k++) {
                    if (group.getFormat(k).sampleMimeType != null && group.getFormat(k).sampleMimeType.contains("audio")) {
                        trackList.add(k);
                    } else {
                        if (!alreadyAdded) {
                            if (group.getFormat(k).width == videoHeight) {
                                alreadyAdded = true;
                                trackList.add(k);
                            }
                        }
                    }
                }
                // A group with no kept track (a subtitle group) gets no override: the library refuses an empty selection.
                if (trackList.isEmpty()) continue;
                int[] tracks2 = new int[trackList.size()];
                for (int k = 0; k < trackList.size(); k++) {
                    tracks2[k] = trackList.get(k);
                }

                ArrayList<DefaultTrackSelector.SelectionOverride> selections = new ArrayList<>();
                selections.add(new DefaultTrackSelector.SelectionOverride(j, tracks2, 2));

                int rendererIndex = i;
                DefaultTrackSelector.Parameters builder = trackSelectionBuilder;
                // Each group gets a fresh builder from the shared base parameters, so overrides
                // from earlier groups do not carry over.
                DefaultTrackSelector.ParametersBuilder override = builder.buildUpon();

                // Disable every renderer except the one being configured
                for (int i2 = 0; i2 < helper.getMappedTrackInfo(0).getRendererCount(); i2++) {
                    boolean isDisabled = i2 != rendererIndex;
                    override.setRendererDisabled(i2, isDisabled);
                }
                if (selections.isEmpty()) {
                    DefaultTrackSelector.Parameters parameters = override.build();
                    helper.addTrackSelection(0, parameters);

                } else {
                    // The override uses group index j from the field's mapping, but it is applied
                    // to the helper's period-0 groups for this renderer, so both mappings must
                    // list groups in the same order.
                    TrackGroupArray trackGroups = helper.getMappedTrackInfo(0).getTrackGroups(rendererIndex);
                    // selections holds exactly one override, so each kept group adds one
                    // Parameters set; the helper adds each call's selections to those already made
                    // for the period.
                    for (int selectionIndex = 0; selectionIndex < selections.size(); selectionIndex++) {
                        DefaultTrackSelector.SelectionOverride selection = selections.get(selectionIndex);
                        override.setSelectionOverride(rendererIndex, trackGroups, selection);
                        DefaultTrackSelector.Parameters parameters = override.build();
                        helper.addTrackSelection(0, parameters);


                    }
                }
            }

        }

        // Each list gets the pair in both orders, title with URI and URI with title; isDownloaded
        // reads the title key, and the listener reads these lists with the URI string as key.
        LocalPrefManager.INSTANCE.saveString(assetTitle, uri.toString(), "downloadedAssetList");
        LocalPrefManager.INSTANCE.saveString(uri.toString(), assetTitle, "downloadedAssetList");


        // These downloading entries are what the listener clears once the download completes.
        LocalPrefManager.INSTANCE.saveString(assetTitle, uri.toString(), "downloadingAssetList");
        LocalPrefManager.INSTANCE.saveString(uri.toString(), assetTitle, "downloadingAssetList");
        // Created only after all selections are added, since the request takes its stream keys
        // from them.
        DownloadRequest downloadAction = createDownloadRequest(helper, assetTitle);

        // Queues the request with the download service, not in the foreground.
        DownloadService.sendAddDownload(context, BlimDownloadService.class, downloadAction, false);
        helper.release();
    }


    /**
     * True only when the renderer's current selection is on this same TrackGroup instance
     * (compared by reference) and includes trackIndex; a null selection, as for a renderer with
     * nothing selected, gives false.
     */
    private static boolean isDownloadSupported(TrackSelection trackSelection, TrackGroup trackGroup, int trackIndex) {
        return trackSelection != null && trackSelection.getTrackGroup() == trackGroup && trackSelection.indexOf(trackIndex) != -1;
    }

    /**
     * Tracks download map changes.
     */
    public class DownloadManagerListener implements DownloadManager.Listener {
        @Override
        public void onInitialized(DownloadManager downloadManager) {

        }

        @Override
        public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {

        }

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
            // The map is updated before any branch runs, so it holds the latest reported Download
            // for each URI, whatever the state.
            downloads.put(download.request.uri, download);


            // Library state codes used below: 0 queued, 1 stopped, 2 downloading, 3 completed, 4
            // failed, 5 removing; a code no branch tests only updates the map.
            if (download.state == 2)
                for (OfflineManager.DownloadListener listener : listeners) {

                    listener.onDownloadInProgress(false, download.request.uri);
                }
            if (download.state == 0)
                for (OfflineManager.DownloadListener listener : listeners) {
                    listener.onDownloadQueued(download.request.uri);
                }
            // The preference cleanup in this branch runs inside the listener loop, so it happens
            // only when at least one listener is registered, during the first listener's pass.
            if (download.state == 1 || download.state == 3 || download.state == 4)
                for (OfflineManager.DownloadListener listener : listeners) {
                    // A failed download that is almost complete is reported as completed
                    if (download.state == 4 && download.getPercentDownloaded() > 98) {
                        // Only the downloading entries go; the downloaded ones stay, so
                        // isDownloaded still reports the title. Example: a failure at 99 percent
                        // reaches listeners as state 3 and skips the cleanup further down, which
                        // needs 98 or less.
                        String assetId = LocalPrefManager.INSTANCE.getString2(download.request.uri.toString(), "", "downloadingAssetList");
                        if (!assetId.isEmpty()) {
                            LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");

                            LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "downloadingAssetList");
                        }
                        listener.onDownloadStateChanged(false, download.request.uri, 3);

                    } else {
                        if (download.state == 3) {
                            // A completed download leaves the downloading list, while its
                            // downloaded entries, written in startDownload, stay.
                            String assetId = LocalPrefManager.INSTANCE.getString2(download.request.uri.toString(), "", "downloadingAssetList");
                            if (!assetId.isEmpty()) {
                                LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");

                                LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "downloadingAssetList");
                            }
                        }
                        listener.onDownloadStateChanged(false, download.request.uri, download.state);
                    }
                }
            // Removal is reported to listeners as in-progress with true; both the URI and the
            // title stored under it in the downloaded list are marked in the removing list.
            if (download.state == 5) {
                for (OfflineManager.DownloadListener listener : listeners) {
                    listener.onDownloadInProgress(true, download.request.uri);
                }
                String assetId = LocalPrefManager.INSTANCE.getString2(download.request.uri.toString(), "", "downloadedAssetList");
                LocalPrefManager.INSTANCE.saveString(download.request.uri.toString(), "removingAsset", "removingAssetList");
                LocalPrefManager.INSTANCE.saveString(assetId, "removingAsset", "removingAssetList");
            }

            // A state-4 update with h.b at most 98 clears the title and URI entries from all three
            // lists, so isDownloaded returns false for the title afterwards.
            if (download.state == 4) {
                // Example: a failure at 40 percent first reaches listeners as state 4 above, then
                // loses its list entries here.
                if (download.getPercentDownloaded() <= 98) {
                    String assetId = LocalPrefManager.INSTANCE.getString2(download.request.uri.toString(), "", "downloadedAssetList");
                    if (assetId.isEmpty()) {
                        assetId = LocalPrefManager.INSTANCE.getString2(download.request.uri.toString(), "", "downloadedAssetList");
                    }

                    if (!assetId.isEmpty()) {
                        LocalPrefManager.INSTANCE.remove(assetId, "downloadedAssetList");

                        LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "downloadedAssetList");

                        LocalPrefManager.INSTANCE.remove(assetId, "removingAssetList");
                        LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "removingAssetList");


                        LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");
                        LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "downloadingAssetList");

                    }

                }
            }
        }

        @Override
        public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean initialized) {

        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {

            // Clears the URI from the map and tells listeners with true as first argument. The
            // title is then looked up by URI in the downloading list, or failing that the
            // downloaded list, and both keys are cleared from all three lists; if neither list has
            // a title, the lists stay as they are.
            downloads.remove(download.request.uri);
            for (OfflineManager.DownloadListener listener : listeners) {
                listener.onDownloadStateChanged(true, download.request.uri, download.state);
            }
            String assetId = LocalPrefManager.INSTANCE.getString2(download.request.uri.toString(), "", "downloadingAssetList");
            if (assetId.isEmpty()) {
                assetId = LocalPrefManager.INSTANCE.getString2(download.request.uri.toString(), "", "downloadedAssetList");
            }

            if (!assetId.isEmpty()) {
                LocalPrefManager.INSTANCE.remove(assetId, "downloadedAssetList");

                LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "downloadedAssetList");

                LocalPrefManager.INSTANCE.remove(assetId, "removingAssetList");
                LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "removingAssetList");


                LocalPrefManager.INSTANCE.remove(assetId, "downloadingAssetList");
                LocalPrefManager.INSTANCE.remove(download.request.uri.toString(), "downloadingAssetList");
            }

        }

        @Override
        public void onRequirementsStateChanged(DownloadManager downloadManager, com.google.android.exoplayer2.scheduler.Requirements requirements, int notMetRequirements) {

        }

        @Override
        public void onIdle(DownloadManager downloadManager) {

        }
    }


}
