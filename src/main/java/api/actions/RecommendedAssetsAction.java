package api.actions;

import com.braveno.blimcore.data.managers.DynamicContentManager;
import com.braveno.blimcore.data.models.page.Widget;

import rx.Observable;
import rx.Subscriber;

/**
 * The signed-in user's personal recommendations (DynamicContentManager's recommended assets, no
 * collection) as one widget, for the home-screen channel (UpdateProgramsService).
 */
public final class RecommendedAssetsAction implements Observable.OnSubscribe<Widget> {
    public static final RecommendedAssetsAction INSTANCE = new RecommendedAssetsAction();

    private RecommendedAssetsAction() {
    }

    @Override
    public void call(Subscriber<? super Widget> subscriber) {
        new DynamicContentManager().retrieveRecommendedAssets(null, new WidgetCallback((Subscriber<Widget>) subscriber));
    }
}
