/*
 * Collects playback metrics for one session and reports them through BlimAnalytics when the
 * session ends. A static instance holds the current session. createFromDescription resets the old
 * instance's name and stall map, then replaces it and seeds a zeroed stall map. getInstance builds
 * an instance only when there is none. Each constructor acquires the shared PlaybackStallTracker,
 * and logExperience releases it by decrementing its sampling counter. sendReport makes sure a
 * session is reported at most once. Callers update the public counters directly, or through
 * addSample and onSeek.
 */
package app.playback;

import android.util.Log;

import bandwidth.LatencySample;
import bandwidth.PlaybackStallTracker;
import bandwidth.QualityMonitor;

import com.braveno.Blim;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.TextFormatter;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.network.NetworkManager;

import java.util.HashMap;

public class PlaybackExperienceLogger {
    /**
     * The current session; createFromDescription replaces it, and getInstance fills it only when
     * it is null.
     */
    public static PlaybackExperienceLogger instance;
    /**
     * Stays at this default when the session comes from getInstance or a constructor;
     * createFromDescription picks a live, TV or mobile name.
     */
    public String experienceName = "Unknown Playback Experience 5.0";
    public int initialBitrate = 0;
    /**
     * Integer mean recomputed by addSample from totalLatency and sampleCount.
     */
    public int averageLatency = 0;
    public int totalLatency = 0;
    public int sampleCount = 0;
    public int stallCount = 0;
    public int rebufferCount = 0;
    /**
     * Stays -1 until a caller sets it, and is reported as is.
     */
    public int currentBitrate = -1;
    public int startupTimeMs;
    public int frameDropCount = 0;
    public long playbackDurationMs = 0;
    public long lastPositionMs = 0;
    public int seekCount = 0;
    public int errorCount = 0;
    public int retryCount = 0;
    public String assetDescription;
    /**
     * True until sendReport runs once.
     */
    public boolean isActive = true;
    public boolean userInterrupted = false;
    /**
     * Null unless createFromDescription seeds it; logExperience handles the null case when reading
     * from it.
     */
    public HashMap<String, Integer> stallsByNetwork = null;

    public PlaybackExperienceLogger(Asset asset) {
        // Each construction acquires the shared stall tracker; logExperience is the matching
        // release.
        assetDescription = TextFormatter.INSTANCE.truncateForTracking((BlimAnalytics.INSTANCE.getAssetDescription(asset)));
        PlaybackStallTracker.Holder.instance.acquire();
    }

    public PlaybackExperienceLogger(String description) {
        assetDescription = TextFormatter.INSTANCE.truncateForTracking(description);
        PlaybackStallTracker.Holder.instance.acquire();
    }

    public static PlaybackExperienceLogger create(boolean isLive, Asset asset) {
        // The description is truncated here and truncated again by the constructor.
        return createFromDescription(isLive, TextFormatter.INSTANCE.truncateForTracking((BlimAnalytics.INSTANCE.getAssetDescription(asset))));
    }

    public static PlaybackExperienceLogger createFromDescription(boolean isLive, String description) {
        // The old instance is reset before it is replaced, so anything still holding it sees the
        // default name and no stall map.
        if (instance != null) {
            instance.experienceName = "Unknown Playback Experience 5.0";
            if (instance.stallsByNetwork != null) instance.stallsByNetwork.clear();

            instance.stallsByNetwork = null;
        }

        instance = new PlaybackExperienceLogger(description);

        try {
            if (!isLive) {
                // A NullPointerException thrown anywhere in this block is only printed, and the
                // instance keeps whatever name and map it had reached.
                if (!TrackingManager.getInstance().isTV()) {
                    instance.experienceName = "Mobile Playback Experience 5.0";
                } else {
                    instance.experienceName = "TV Playback Experience 5.0";
                }
            } else {
                instance.experienceName = "Live Playback Experience 5.0";
            }

            instance.stallsByNetwork = new HashMap<>();

            /** Creating base codes for stall tracking series based on network */
            for(int i=0; i<3; i++) {

                String network = null;

                // i values 0, 1 and 2 give WiFi, Cellular and Unknown, so the map ends up with
                // fifteen keys.
                switch (i) {
                    case 0:
                        network = "WiFi";
                        break;
                    case 1:
                        network = "Cellular";
                        break;
                    default:
                        network = "Unknown";
                        break;
                }

                // For WiFi this key becomes "0–5MinOfPlayback–AmountOfStallsOnWiFi", using en
                // dashes, with a count of 0.
                instance.stallsByNetwork.put(("0\u20135MinOfPlayback\u2013AmountOfStallsOn{NETWORK}").replace("{NETWORK}", network), 0);
                instance.stallsByNetwork.put(("6\u201310MinOfPlayback\u2013AmountOfStallsOn{NETWORK}").replace("{NETWORK}", network), 0);
                instance.stallsByNetwork.put(("11\u201330MinOfPlayback\u2013AmountOfStallsOn{NETWORK}").replace("{NETWORK}", network), 0);
                instance.stallsByNetwork.put(("31\u201360MinOfPlayback\u2013AmountOfStallsOn{NETWORK}").replace("{NETWORK}", network), 0);
                instance.stallsByNetwork.put(("61+MinOfPlayback\u2013AmountOfStallsOn{NETWORK}").replace("{NETWORK}", network), 0);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return instance;
    }

    public static PlaybackExperienceLogger getInstance(Asset asset) {
        // Does not reset an existing session; a new one keeps the default name and a null stall
        // map.
        if (instance == null) {
            instance = new PlaybackExperienceLogger(asset);
        }

        return instance;
    }

    public void addSample(int latency) {
        try{
            // Example: samples of 100 and 200 give a totalLatency of 300 and sampleCount 2, so
            // averageLatency is 150; integer division truncates.
            sampleCount++;
            totalLatency = totalLatency + latency;
            averageLatency = totalLatency / sampleCount;
        } catch (ArithmeticException e){
            e.printStackTrace();
        }

    }

    public final String getLatencyBand() {
        // The latest sample is read under the monitor's lock; no sample yields -1, which maps to
        // "Unknown".
        QualityMonitor monitor = QualityMonitor.Holder.instance;
        double latency;
        synchronized (monitor) {
            LatencySample sample = monitor.latencySample;
            if (sample == null) {
                latency = -1.0;
            } else {
                latency = sample.value;
            }
        }

        // Upper bounds are inclusive: 550 gives "Moderate(151–550)", 600 gives "Good(551–1000)",
        // and 4500 gives "Excellent(4001+)".
        if (latency < 0) return "Unknown";
        if (latency <= 150)  return "Poor(0–150)<";
        if (latency <= 550)  return "Moderate(151–550)";
        if (latency <= 1000) return "Good(551–1000)";
        if (latency <= 1500) return "Good(1001–1500)";
        if (latency <= 2000) return "Good(1501–2000)";
        if (latency <= 3000) return "Excellent(2001–3000)";
        if (latency <= 4000) return "Excellent(3001–4000)";
        return "Excellent(4001+)";
    }

    public final String resolveNetwork(String baseCode){
        // The resolved key matches a stallsByNetwork entry only if the network type's toString
        // equals WiFi, Cellular or Unknown.
        return (baseCode).replace("{NETWORK}", NetworkManager.INSTANCE.getNetworkType(Blim.instance.getApplicationContext()).toString());
    }

    public void markUserInterrupted(){
        userInterrupted = true;
        Log.d("PlaybackExpLogger", "registerUserInterrupt");
    }

    public void logExperience() {
        PlaybackStallTracker tracker = PlaybackStallTracker.Holder.instance;
        // Stop sampling once no other session still holds the tracker
        if (tracker.samplingCounter.get() != 0 && tracker.samplingCounter.decrementAndGet() == 0) {
            tracker.handler.sendEmptyMessage(2);
        }

        try {
            // The latency band is computed at report time from the monitor's latest sample, not
            // from averageLatency.
            BlimAnalytics.INSTANCE.logGeneralPlaybackExperience(
                    experienceName,
                    stallCount,
                    averageLatency,
                    startupTimeMs,
                    playbackDurationMs,
                    initialBitrate,
                    currentBitrate,
                    frameDropCount,
                    seekCount,
                    0,
                    errorCount,
                    retryCount,
                    getLatencyBand(),
                    Blim.instance.getApplicationContext());

            // The whole stall map is sent, even when it is null.
            BlimAnalytics.INSTANCE.logStallForFramePlaybackExperience(experienceName, stallsByNetwork);

            // Only the 0–5 minute bucket for the current network is read. If stallsByNetwork is
            // null or lacks that key, the count is taken as 0.
            Integer networkStalls = stallsByNetwork == null ? null : stallsByNetwork.get((resolveNetwork("0\u20135MinOfPlayback\u2013AmountOfStallsOn{NETWORK}")));
            int totalStalls = networkStalls == null ? 0 : networkStalls;

            // totalStalls is the 0–5 minute count for the current network worked out above.
            BlimAnalytics.INSTANCE.logExcessiveStallPlaybackExperience(experienceName, assetDescription, totalStalls, Blim.instance.getApplicationContext());

            BlimAnalytics.INSTANCE.logExcessiveFrameDropPlaybackExperience(experienceName, frameDropCount, assetDescription, Blim.instance.getApplicationContext());
        } catch (NullPointerException e){
            // A NullPointerException skips any log calls that have not run yet and is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Progress heartbeat: keeps the latest known playback position.
     */
    public void onProgress(long positionMs) {
        lastPositionMs = positionMs;
    }

    public void onSeek() {
        // Counted here and sent with the general experience report.
        seekCount++;
    }

    /**
     * Sends this session's report once; later calls do nothing.
     */
    public void sendReport() {
        if (isActive) {
            // The flag is cleared before logging, so a second call does nothing even if logging
            // fails.
            isActive = false;
            logExperience();
        }
    }
}
