/*
 * Adapts one untyped delegate to several callback roles: sending an app set ID request over a
 * binder, turning failed app set ID tasks into a fallback or a clearer error, writing analytics
 * events as breadcrumb log lines, and reading a two-column table into a map. Each entry point
 * casts delegate to the type its role needs, so a non-null delegate of another type throws
 * ClassCastException.
 */
package app.cast.framework;

import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.measurement.AnalyticsSource;
import appset.AppSetIdClient;
import binderbase.RemoteBinderProxy;
import breadcrumb.BreadcrumbProvider;
import client.BaseClient;
import client.ClientOptions;
import client.RequestData;
import codec.ParcelCodec;
import collect.CompactMap;
import crash.CoreHandle;
import crashcore.CrashCore;
import crashcore.LogWriteTask;
import eventlog.EventReceiver;
import remote.RemoteApi;
import remote.RemoteClient;
import remote.RemoteService;
import remotecall.RemoteCallHandler;
import tasks.CompletionSource;
import tasks.PendingTask;
import tasks.TaskContinuation;
import tasks.TaskResults;

public class AnalyticsBridge implements RemoteCallHandler, TaskContinuation, AnalyticsSource, BreadcrumbProvider, EventReceiver {

    /**
     * Set by the one-argument constructor or by registerReceiver; onAnalyticsEvent treats null as
     * nothing to log to.
     */
    public Object delegate;

    public AnalyticsBridge(Object delegate) {
        this.delegate = delegate;
    }

    public AnalyticsBridge() {
    }

    /**
     * Lets any Throwable, checked or not, leave a method that does not declare it; the cast to T
     * is erased, so the original exception escapes unwrapped and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Copies every bundle entry as stored into a nested object, e.g. name "purchase" with value=3
     * gives {"name":"purchase","parameters":{"value":3}}.
     */
    public static String buildEventJson(String name, Bundle parameters) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        for (String str : parameters.keySet()) {
            jSONObject2.put(str, parameters.get(str));
        }
        jSONObject.put("name", name);
        jSONObject.put("parameters", jSONObject2);
        return jSONObject.toString();
    }

    @Override
    public void registerReceiver(CoreHandle crashlyticsCore) {
        // Replaces any earlier core; onAnalyticsEvent reads this field on each call.
        delegate = crashlyticsCore;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * FLAG_ONEWAY makes transact return without waiting for the remote side, so the task completes
     * with null once the send is issued, not once it is handled.
     */
    @Override
    public void sendAppSetIdRequest(Object aIdClient, Object taskCompletionSource) {
        try {
            RequestData appSetIdRequest = (RequestData) delegate;
            BaseClient remoteClient = (RemoteClient) aIdClient;
            CompletionSource completionSource = (CompletionSource) taskCompletionSource;
            com.google.android.gms.common.api.a_2<ClientOptions> api = RemoteApi.API;
            RemoteBinderProxy service = (RemoteService) remoteClient.getService();
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(service.descriptor);
            int codecFlags = ParcelCodec.FLAGS;
            // Nullable parcelable: presence marker followed by the payload
            if (appSetIdRequest == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                appSetIdRequest.writeToParcel(data, 0);
            }
            try {
                service.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally so the pooled parcel is returned even when transact throws;
                // the task then stays incomplete and the exception goes out through rethrow.
                data.recycle();
            }
            completionSource.task.setResult(null);
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    /**
     * Maps failed app set ID requests to a fallback task or to a descriptive error.
     */
    @Override
    public Object mapAppSetIdError(PendingTask task) {
        AppSetIdClient appSetIdClient = (AppSetIdClient) delegate;
        // Only a failed, non-canceled task holding an ApiException is remapped: status 43001,
        // 43002, 43003 or 17 goes to the fallback client, 43000 and 15 become plain Exceptions
        // with retry messages, and anything else returns the input task. For example status 43002
        // returns fallbackClient.getAppSetIdInfo().
        if (!task.isSuccessful() && !task.isCanceled()) {
            Exception exception = task.getException();
            if (exception instanceof ApiException) {
                final int statusCode = ((ApiException) exception).getStatusCode();
                if (statusCode == 43001
                        || statusCode == 43002
                        || statusCode == 43003
                        || statusCode == 17) {
                    task = appSetIdClient.fallbackClient.getAppSetIdInfo();
                } else if (statusCode == 43000) {
                    task = TaskResults.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                } else if (statusCode == 15) {
                    task = TaskResults.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                }
            }
        }
        return task;
    }

    /**
     * Records an analytics event as a Crashlytics breadcrumb.
     * @param s event name
     * @param bundle associated event parameters
     */
    @Override
    public void onAnalyticsEvent(String s, Bundle bundle) {
        CoreHandle crashlyticsCore = (CoreHandle) delegate;
        // With no core in delegate the event is dropped without logging.
        if (crashlyticsCore != null) {
            try {
                // For name "login" and an empty bundle the text is
                // $A$:{"name":"login","parameters":{}}.
                String analyticsEventLoggedNotice = "$A$:" + buildEventJson(s, bundle);
                CrashCore crashlyticsController = (CrashCore) crashlyticsCore.core;
                Objects.requireNonNull(crashlyticsController);
                // Milliseconds since the core's startTime, not wall-clock time: startTime 1000 and
                // now 4500 give 3500.
                long elapsed = System.currentTimeMillis() - crashlyticsController.startTime;
                com.google.firebase.crashlytics.internal.common.d_2 controller = crashlyticsController.controller;
                controller.d.b(new LogWriteTask(controller, elapsed, analyticsEventLoggedNotice));
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    // Reads every key/value row of the query into a map
    @Override
    public Object queryAll() {
        app.measurement.AnalyticsQuery analyticsQuery = (app.measurement.AnalyticsQuery) delegate;
        // Column 0 is read as the key and column 1 as the value.
        Cursor cursor = analyticsQuery.database.query(analyticsQuery.table, app.measurement.AnalyticsQuery.columns, null, null, null);
        if (cursor == null) {
            return Collections.emptyMap();
        } else {
            try {
                int count = cursor.getCount();
                if (count == 0) {
                    return Collections.emptyMap();
                }
                Map<String, String> map;
                if (count <= 256) {
                    map = new CompactMap<>(count);
                } else {
                    // Load factor 1.0 keeps the threshold at or above count, so filling never
                    // resizes; 300 rows give a 512-slot table with threshold 512.
                    map = new HashMap<>(count, 1.0F);
                }
                while (cursor.moveToNext()) {
                    // A repeated key keeps its last row's value.
                    map.put(cursor.getString(0), cursor.getString(1));
                }
                return map;
            } finally {
                // Also runs for the empty-count return, so every non-null cursor is closed.
                cursor.close();
            }
        }
    }
}
