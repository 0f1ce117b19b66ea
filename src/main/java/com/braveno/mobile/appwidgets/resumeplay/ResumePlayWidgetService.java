/*
 * Supplies the widget's collection views by handing each request a new
 * ResumePlayRemoteViewsFactory built with the application context and the request intent.
 */
package com.braveno.mobile.appwidgets.resumeplay;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widgets.ResumePlayRemoteViewsFactory;

public class ResumePlayWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new ResumePlayRemoteViewsFactory(this.getApplicationContext(), intent));
    }
}
