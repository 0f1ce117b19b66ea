package rating;

import java.util.Date;

/**
 * The in-app review timing read from the BlimRate preferences: when the app was installed and
 * whether the review was already offered.
 */
public final class ReviewTimestamps {
    public static Date installDate;
    public static boolean optOut;
}
