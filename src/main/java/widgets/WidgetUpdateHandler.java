package widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.braveno.R;
import com.braveno.blimcore.data.models.page.Widget;
import com.braveno.mobile.appwidgets.resumeplay.ResumePlayWidgetProvider;
import com.braveno.mobile.appwidgets.resumeplay.ResumePlayWidgetService;

import java.util.ArrayList;

import rx.Observer;

/**
 * Shows the fetched resume-play assets in one widget instance: the list is kept in
 * ResumePlayWidgetProvider.resumePlayAssets and the widget's grid is filled by
 * ResumePlayWidgetService; a tap sends the provider's launch action.
 */
public class WidgetUpdateHandler implements Observer<Widget> {
    public final Context context;
    public final int appWidgetId;
    public final AppWidgetManager appWidgetManager;

    public WidgetUpdateHandler(Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public void onNext(Widget widget) {
        ResumePlayWidgetProvider.resumePlayAssets = new ArrayList<>(widget.getItems());

        Intent serviceIntent = new Intent(context, ResumePlayWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A distinct data URI keeps one adapter per widget instance.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_resume_play);
        views.setRemoteAdapter(R.id.grid_resume_play_widget, serviceIntent);

        Intent launchIntent = new Intent(context, ResumePlayWidgetProvider.class);
        launchIntent.setAction("com.braveno.blimmobile.appwidgets.resumeplay.LAUNCH_ACTION");
        launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setPendingIntentTemplate(R.id.grid_resume_play_widget, android.app.PendingIntent.getBroadcast(
                context, appWidgetId, launchIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_MUTABLE));

        appWidgetManager.updateAppWidget(appWidgetId, views);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid_resume_play_widget);
    }

    @Override
    public void onError(Throwable e) {
        // The widget keeps what it showed before.
    }

    @Override
    public void onCompleted() {
    }
}
