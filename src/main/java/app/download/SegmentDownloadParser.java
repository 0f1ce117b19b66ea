/*
 * Turns a period-based streaming manifest into the flat list of byte-range requests that a segment
 * downloader fetches. getManifest opens the data source, parses the manifest from the URI the
 * tracking source last opened, and closes the reader whether or not parsing succeeds. getSegments
 * then walks every period, adaptation set and representation, finds or loads each representation's
 * segment index, and uses addSegment to emit the initialization range, the index range and every
 * media segment with its start time. A missing index can be skipped when incomplete downloads are
 * allowed, but an unbounded index always aborts.
 */
package app.download;

import android.net.Uri;

import b5.ChunkIndex;

import com.google.android.exoplayer2.offline.DownloadException;

import e6.DataSourceReader;
import e6.RequestSpec;
import e6.TrackingDataSource;

import g6.Platform;
import g6.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import l5.DownloaderConfig;
import l5.Manifest;
import l5.SegmentDownloader;

import p5.IndexResult;

import q5.ChunkSegmentIndex;
import q5.IndexLoader;
import q5.SegmentIndex;

import r5.AdaptationSet;
import r5.ManifestParser;
import r5.Period;
import r5.PeriodManifest;
import r5.Representation;
import r5.SegmentRange;

import u4.TimeUnits;

public final class SegmentDownloadParser extends SegmentDownloader {
    public SegmentDownloadParser(final Uri uri, final List list, final DownloaderConfig config) {
        super(uri, list, config);
    }

    /**
     * Resolves the range's reference against baseUrl, builds a request for length bytes from
     * start, and appends it with the given start time; the list keeps the order of calls.
     */
    public static void addSegment(
            final long startTime,
            final String baseUrl,
            final SegmentRange range,
            final ArrayList<SegmentDownloader.Segment> segments
    ) {
        final RequestSpec spec = new RequestSpec(
                Uri.parse(
                        UriUtil.resolve(baseUrl, range.reference)
                ), range.start,
                range.length, null
        );
        segments.add(
                new SegmentDownloader.Segment(
                        startTime, spec
                )
        );
    }

    @Override
    public Manifest getManifest(final com.google.android.exoplayer2.upstream.a_2 dataSource, final RequestSpec spec) throws IOException {
        final ManifestParser parser = new ManifestParser();
        final TrackingDataSource trackingSource = new TrackingDataSource(dataSource);
        trackingSource.bytesRead = 0L;
        final DataSourceReader dataSourceReader = new DataSourceReader(
                trackingSource, spec
        );
        Object manifest;
        try {
            // Open the reader once before parsing
            if (!dataSourceReader.opened) {
                dataSourceReader.dataSource.a(dataSourceReader.spec);
                dataSourceReader.opened = true;
            }
            // The parser gets the URI reported by the tracking source rather than the spec's URI;
            // requireNonNull fails at once if none was recorded.
            final Uri uri = trackingSource.getLastOpenedUri();
            Objects.requireNonNull(uri);
            manifest = parser.parse(uri, dataSourceReader);
        } finally {
            final int version = Platform.version;
            // Close failures are dropped, so a parse error from the try block, not a close error,
            // reaches the caller.
            try {
                dataSourceReader.close();
            } catch (IOException ignored) {
            }
        }
        // Throws ClassCastException if the parser returns another Manifest type.
        return (PeriodManifest) manifest;
    }

  @Override
  public List getSegments(final com.google.android.exoplayer2.upstream.a_2 dataSource, final Manifest manifest, final boolean allowIncomplete) throws IOException {
        final PeriodManifest periodManifest = (PeriodManifest) manifest;
        final ArrayList<SegmentDownloader.Segment> list = new ArrayList<SegmentDownloader.Segment>();
        int i = 0;
        while (i < periodManifest.getPeriodCount()) {
            final Period period = periodManifest.getPeriod(i);
            // The period start is added to every media segment time in this period; init and index
            // segments get just this value.
            final long startUs = TimeUnits.msToUs(period.startMs);
            final long duration = periodManifest.getPeriodDuration(i);
            final List<AdaptationSet> sets = period.adaptationSets;
            for (int j2 = 0; j2 < sets.size(); ++j2) {
                final AdaptationSet set = sets.get(j2);
                for (int k = 0; k < set.representations.size(); ++k) {
                    final Representation representation = set.representations.get(k);
                    SegmentIndex index;
                    try {
                        final int type = set.type;
                        index = representation.getIndex();
                        if (index == null) {
                            // With no built-in index, IndexLoader fetches one; a result without a
                            // chunk index leaves index null.
                            final IndexResult result = IndexLoader.loadIndex(dataSource, type, representation, true);
                            index = null;
                            ChunkIndex chunkIndex;
                            if (result == null) {
                                chunkIndex = null;
                            }
                            else {
                                chunkIndex = (ChunkIndex)result.index;
                            }
                            if (chunkIndex != null) {
                                // Wraps the chunk index with the representation's time offset.
                                index = new ChunkSegmentIndex(chunkIndex, representation.timeOffset);
                            }
                        }
                        if (index == null) {
                            // DownloadException is an IOException in ExoPlayer, so this case also
                            // reaches the catch below and is skipped when allowIncomplete is true.
                            throw new DownloadException("Missing segment index");
                        }
                    }
                    catch (IOException ex) {
                        // Skip this representation when incomplete downloads are allowed
                        if (!allowIncomplete) {
                            throw ex;
                        }
                        continue;
                    }
                    final int segmentCount = index.getSegmentCount(duration);
                    // A count of -1 marks an index with no end. This check sits outside the try,
                    // so it aborts even when allowIncomplete is true.
                    if (segmentCount == -1) {
                        throw new DownloadException("Unbounded segment index");
                    }
                    final String baseUrl = representation.baseUrl;
                    final SegmentRange initRange = representation.initRange;
                    if (initRange != null) {
                        addSegment(startUs, baseUrl, initRange, list);
                    }
                    final SegmentRange indexRange = representation.getIndexRange();
                    if (indexRange != null) {
                        addSegment(startUs, baseUrl, indexRange, list);
                    }
                    final long first = index.getFirstSegmentNum();
                    // Segment numbers run from first to first plus count minus 1. With first 5 and
                    // count 3, the loop adds segments 5, 6 and 7, each at its index time plus
                    // startUs.
                    for (long last = segmentCount + first - 1L, segmentNum = first; segmentNum <= last; ++segmentNum) {
                        addSegment(index.getTimeUs(segmentNum) + startUs, baseUrl, index.getSegmentRange(segmentNum), list);
                    }
                }
            }
            ++i;
        }
        return list;
    }
}
