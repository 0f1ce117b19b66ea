/*
 * Calls setupCastButtons on the held MainActivity, so Cast button setup can be scheduled as a
 * Runnable.
 */
package app.callbacks;

import com.braveno.mobile.activities.MainActivity;

public class MainActivityRefresher implements Runnable {

    public final MainActivity activity;

    public MainActivityRefresher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.setupCastButtons();
    }
}
