/*
 * Pairs an overlay's remove call with the state an overlay target holds, plus a helper that
 * records the intro overlay as shown in default shared preferences.
 */
package app.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

public interface Overlay {


    void remove();

    class OverlayTarget {
        public final View view;
        public final Activity activity;
        public String title;
        public OverlayListener listener;
        public boolean shown;
        public int index;

        /**
         * Activity and route button are required, null throwing NullPointerException with "null
         * reference"; the other fields keep their defaults until set.
         */
        public OverlayTarget(Activity activity, androidx.mediarouter.app.MediaRouteButton view) {
            Objects.requireNonNull(activity, "null reference");
            this.activity = activity;
            Objects.requireNonNull(view, "null reference");
            this.view = view;
        }
    }

    interface OverlayListener {
    }

    final class IntroPrefs {

        public static void markIntroShown(Context context) {
            // apply() updates memory at once and writes to disk asynchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("googlecast-introOverlayShown", true).apply();
        }
    }
}
