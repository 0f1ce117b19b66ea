/*
 * An ads listener that ignores the fragment it is given and adds no behaviour.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.BlimPlayerFragment;

public class NoOpPlayerListener implements app.ads.AdsHolder.AdsListener {
    public NoOpPlayerListener(BlimPlayerFragment fragment) {
    }
}
