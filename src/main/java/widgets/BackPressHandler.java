package widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.braveno.blimcore.data.models.page.Widget;

import api.actions.WidgetObservable;
import rx.Observable;
import rx.functions.Func1;

/**
 * The resume-play widget's second step: once the app data is initialised, fetch the assets the
 * user has started watching.
 */
public class BackPressHandler implements Func1<Object, Observable<Widget>> {
    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    public BackPressHandler(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public Observable<Widget> call(Object initResult) {
        return Observable.unsafeCreate(new WidgetObservable.DynamicContentAction(true));
    }
}
