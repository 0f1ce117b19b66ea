package utils;

/**
 * Shared guard against double taps on widget items: the click actions accept a tap only when at
 * least a second has passed since the last accepted one.
 */
public final class ClickUtils {
    /** SystemClock.elapsedRealtime() of the last accepted click. */
    public static long lastClickTime = 0L;

    private ClickUtils() {
    }
}
