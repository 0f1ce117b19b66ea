package bandwidth;

/**
 * Keeps the averaged download throughput of the device, fed by PlaybackStallTracker.
 */
public class QualityMonitor {
    /** Samples of fewer bytes than this, or shorter than this many ms, are too small to count. */
    public static final long MIN_BYTES = 20;
    public static final long MIN_MILLIS = 1;

    public LatencySample latencySample;

    public synchronized void addBandwidth(long bytes, long millis) {
        if (millis < MIN_MILLIS || bytes < MIN_BYTES) {
            return;
        }
        double kbps = bytes * 8.0 / millis;
        if (latencySample == null) {
            latencySample = new LatencySample(0.05);
        }
        latencySample.add(kbps);
    }

    public synchronized void reset() {
        latencySample = null;
    }

    public static class Holder {
        public static final QualityMonitor instance = new QualityMonitor();
    }
}
