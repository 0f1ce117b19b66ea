/*
 * Connects the resume-play home screen widget to the app. onReceive turns the launch broadcast
 * into a fresh InitActivity task that carries the shortcut flag and the asset id. onUpdate starts
 * one RxJava chain per widget id: it runs InitManager work on the IO pool, returns to the main
 * thread, passes through BackPressHandler and ends in WidgetUpdateHandler for that id.
 */
package com.braveno.mobile.appwidgets.resumeplay;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.braveno.R;
import com.braveno.blimcore.data.managers.InitManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.common.activities.InitActivity;

import api.actions.InitObservable;

import widgets.BackPressHandler;
import widgets.WidgetUpdateHandler;

import java.util.ArrayList;
import java.util.List;

import handlers.UpdateErrorAction;

import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.internal.operators.OnSubscribeLift;

public class ResumePlayWidgetProvider extends AppWidgetProvider {
    public static List<Asset> resumePlayAssets = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action skips this block and only reaches super.
        if (intent.getAction().equals("com.braveno.blimmobile.appwidgets.resumeplay.LAUNCH_ACTION")) {
            Bundle bundle = new Bundle();

            bundle.putBoolean("playbackShortCut", intent.getBooleanExtra("playbackShortCut", false));
            // Absent extras become false and 0.
            bundle.putInt("assetId", intent.getIntExtra("assetId", 0));

            Intent appIntent = new Intent(context, InitActivity.class);
            appIntent.putExtras(bundle);
            // NEW_TASK is required when starting an activity from a receiver context, and with
            // CLEAR_TASK the old task is cleared first.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.getApplicationContext().startActivity(appIntent);
        }
        // Lets AppWidgetProvider dispatch update and other widget broadcasts to their callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them.
        for (int appWidgetId : appWidgetIds) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // If this lookup fails, the catch skips just this widget's chain and the loop
                // continues with the next id.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                String version = packageInfo.versionName;
                boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
                InitManager initManager = new InitManager(context, version,
                        isTablet);
                InitObservable.InitAction<Object> initAction = new InitObservable.InitAction<>(initManager);
                OperatorOnBackpressureBuffer mode = OperatorOnBackpressureBuffer.instance();
                // OnSubscribeLift applies the buffering back-pressure operator to initAction, and
                // concatMap handles the emitted items one after another, in order.
                rx.Observable.unsafeCreate(new OnSubscribeLift<>(initAction, mode))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .concatMap(new BackPressHandler(context, appWidgetManager, appWidgetId))
                        .doOnError(new UpdateErrorAction())
                        .subscribe(new WidgetUpdateHandler(context, appWidgetId, appWidgetManager));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
