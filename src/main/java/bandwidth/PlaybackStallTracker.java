/*
 * Measures device-wide download throughput while playback runs. acquire() sends MSG_SAMPLE to a
 * dedicated handler thread, where each reading reschedules the next one a second later. sample()
 * reads the total received byte count and reports the change since the previous reading to the
 * shared QualityMonitor. MSG_STOP takes a last reading, cancels the pending loop and clears the
 * baseline.
 */
package bandwidth;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Samples the device's received bytes once a second while at least one playback session holds it,
 * and feeds the throughput to QualityMonitor. Message 1 samples, message 2 takes a last sample and
 * stops.
 */
public class PlaybackStallTracker {
    public static final int MSG_SAMPLE = 1;
    public static final int MSG_STOP = 2;
    public static final long SAMPLE_INTERVAL_MS = 1000;

    /**
     * Count of current holders; getAndIncrement returning 0 marks the first holder, so a single
     * MSG_SAMPLE loop is started however many sessions acquire.
     */
    public final AtomicInteger samplingCounter = new AtomicInteger();
    public final Handler handler;
    /**
     * -1 means no baseline yet: the next sample() only records bytes and time and reports nothing.
     */
    public long lastBytes = -1;
    public long lastTimeMs;

    public PlaybackStallTracker() {
        HandlerThread thread = new HandlerThread("PlaybackStallTracker");
        thread.start();
        handler = new SamplingHandler(thread.getLooper());
    }

    /**
     * The first holder starts the sampling.
     */
    public void acquire() {
        if (samplingCounter.getAndIncrement() == 0) {
            handler.sendEmptyMessage(MSG_SAMPLE);
        }
    }

    public void sample() {
        long bytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        // Nothing is reported without a baseline or when the platform cannot count bytes. For
        // example, 500000 bytes over 1000 ms reaches QualityMonitor as 500000 * 8 / 1000 = 4000
        // kbps.
        if (lastBytes >= 0 && bytes != TrafficStats.UNSUPPORTED) {
            QualityMonitor.Holder.instance.addBandwidth(bytes - lastBytes, now - lastTimeMs);
        }
        lastBytes = bytes;
        lastTimeMs = now;
    }

    public class SamplingHandler extends Handler {
        public SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SAMPLE) {
                sample();
                // The message reposts itself, so one MSG_SAMPLE keeps sampling every second until
                // MSG_STOP removes the pending one.
                sendEmptyMessageDelayed(MSG_SAMPLE, SAMPLE_INTERVAL_MS);
            } else if (msg.what == MSG_STOP) {
                sample();
                removeMessages(MSG_SAMPLE);
                // Clearing the baseline keeps the next start's first sample from spanning the idle
                // gap.
                lastBytes = -1;
            }
        }
    }

    public static class Holder {
        public static final PlaybackStallTracker instance = new PlaybackStallTracker();
    }
}
