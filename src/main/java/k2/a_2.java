/*
 * Builds an ExoPlayer DownloadHelper for one media URI and prepares it. On success it stores the
 * track info on the tracker and passes the video tracks it found to probeTracks; on failure it
 * releases the helper and notifies every registered listener. The tracker supplies the context,
 * the data source factory and the listeners.
 */
package k2;

import android.net.Uri;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.mobile.offline.DownloadTracker;
import com.braveno.mobile.offline.OfflineManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Posted to the main thread by DownloadTracker.downloadOrRemove: prepares a DownloadHelper for the
 * media and, once it is prepared, probes the video tracks so the download can start.
 */
public final class a_2 implements Runnable {
    public final DownloadTracker tracker;
    public final Uri uri;
    public final String extension;
    public final RenderersFactory renderersFactory;
    public final String assetTitle;
    public final Asset asset;

    public a_2(DownloadTracker tracker, Uri uri, String extension, RenderersFactory renderersFactory, String assetTitle, Asset asset) {
        this.tracker = tracker;
        this.uri = uri;
        this.extension = extension;
        this.renderersFactory = renderersFactory;
        this.assetTitle = assetTitle;
        this.asset = asset;
    }

    @Override
    public void run() {
        DownloadHelper helper;
        // The stream type comes from the URI and the extension hint. Any type other than DASH,
        // SmoothStreaming or HLS falls to a progressive helper, which takes neither the tracker's
        // data source factory nor the renderers factory.
        switch (Util.inferContentType(uri, extension)) {
            case C.TYPE_DASH:
                helper = DownloadHelper.forDash(tracker.context, uri, tracker.dataSourceFactory, renderersFactory);
                break;
            case C.TYPE_SS:
                helper = DownloadHelper.forSmoothStreaming(tracker.context, uri, tracker.dataSourceFactory, renderersFactory);
                break;
            case C.TYPE_HLS:
                helper = DownloadHelper.forHls(tracker.context, uri, tracker.dataSourceFactory, renderersFactory);
                break;
            default:
                helper = DownloadHelper.forProgressive(tracker.context, uri);
                break;
        }
        helper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                // Period 0's mapped track info is stored on the tracker before probeTracks runs.
                tracker.mappedTrackInfo = helper.getMappedTrackInfo(0);
                // The widths of the first video group, and the stream key of each of its tracks,
                // in track order: probeTracks and selectTrackAndDownload index both by track.
                List<Integer> trackOptions = new ArrayList<>();
                List<StreamKey> tracks = new ArrayList<>();
                TrackGroupArray trackGroups = helper.getTrackGroups(0);
                // Only the first group that holds any video track is collected, because the outer
                // loop stops once tracks is non-empty. For example, with group 0 audio and group 1
                // video at widths 640, 1280 and 1920, trackOptions is [640, 1280, 1920] and the
                // keys are (0,1,0), (0,1,1) and (0,1,2); a later video group is skipped.
                for (int groupIndex = 0; groupIndex < trackGroups.length && tracks.isEmpty(); groupIndex++) {
                    TrackGroup group = trackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        Format format = group.getFormat(trackIndex);
                        if (MimeTypes.isVideo(format.sampleMimeType) || MimeTypes.isVideo(format.containerMimeType)) {
                            trackOptions.add(format.width);
                            tracks.add(new StreamKey(0, groupIndex, trackIndex));
                        }
                    }
                }
                // With no video track both lists are empty, and probeTracks is still called with
                // them.
                tracker.probeTracks(uri, trackOptions, tracks, helper, assetTitle, asset, false);
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                e.printStackTrace();
                // The helper is released before the listeners hear of the failure.
                helper.release();
                // Reported like a failed download (state 4).
                for (OfflineManager.DownloadListener listener : tracker.listeners) {
                    listener.onDownloadStateChanged(false, uri, 4);
                }
            }
        });
    }
}
