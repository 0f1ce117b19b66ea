/*
 * Consumes every touch on its view by returning true, so the view's own touch handling never runs.
 */
package app.web;

import android.view.MotionEvent;
import android.view.View;

import com.braveno.mobile.views.LivePlayerController;

public class TouchConsumer implements View.OnTouchListener {
    public TouchConsumer(LivePlayerController livePlayerController) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
