/*
 * Collects the assets from each widget response into the given list and refreshes the activity's
 * shortcuts. The refresh also runs on error with the assets collected so far.
 */
package app.callbacks;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.page.Widget;
import com.braveno.mobile.activities.MainActivity;

import java.util.List;

public class WidgetObserver implements rx.Observer {

    @Override
    public void onCompleted() {
        // Not interested
    }

    @Override
    public void onError(Throwable e) {
        // On error, the shortcuts are built from whatever the list holds, which may be nothing.
        MainActivity.updateShortcuts(activity, assets);
    }

    @Override
    public void onNext(Object response) {
        for (Object item : ((Widget) response).getItems()) {
            // Items are appended, so assets from successive responses accumulate; each item must
            // be an Asset.
            assets.add((Asset) item);
        }
        MainActivity.updateShortcuts(activity, assets);
    }

    public final MainActivity activity;
    public final List assets;

    public WidgetObserver(MainActivity activity, List assets) {
        this.activity = activity;
        this.assets = assets;
    }
}
