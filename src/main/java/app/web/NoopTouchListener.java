/*
 * Shared stateless touch listener that consumes every event by returning true, so the view's own
 * touch handling never runs.
 */
package app.web;

import android.view.MotionEvent;
import android.view.View;

import com.braveno.mobile.views.PlayerController;

public final class NoopTouchListener implements View.OnTouchListener {
    public static final NoopTouchListener INSTANCE = new NoopTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int state = PlayerController.touchState;
        return true;
    }
}
