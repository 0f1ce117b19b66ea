package app.callbacks3;

import com.braveno.mobile.fragments.BlimPlayerFragment;

/**
 * Overrides nothing, and the constructor ignores the fragment passed in.
 */
public class NoOpPlayerListener implements d2.a_2.a_3 {
    public NoOpPlayerListener(BlimPlayerFragment fragment) {
    }
}
