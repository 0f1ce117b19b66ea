/*
 * Provides static helpers for null checks, main-thread tests and API-gated trace sections, plus
 * one implementation of several callback interfaces. Each helper that builds its own exception
 * passes it through cleanStackTrace to strip this class's frames before throwing, so the reported
 * trace starts at the caller. The trace helpers are meant to be called as a
 * beginSection/endSection pair on the same thread. The static fields hold separate instances, each
 * exposed through a single interface type.
 */
package app.util;

import client.BackPressHandler;

import android.content.Context;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;

import androidx.recyclerview.widget.k_2;

import com.google.android.gms.internal.pal.l0_2;
import com.google.android.material.behavior.SwipeDismissBehavior;

import tasks.TaskSource;

import platform.RequestSigner;

import java.util.Arrays;
import java.util.Iterator;

import kotlin.KotlinNullPointerException;
import kotlin.UninitializedPropertyAccessException;

import constants.CastConstants;

import common.HeartBeatFactory;
import common.IndexedIterable;

import events.BreadcrumbEvent;

import heartbeat.HeartBeatController;

import cast.CastFlag;
import cast.CastSession;
import cast.CastSessionHolder;

import app.context.Context2;

import components.ComponentContainer;
import components.Resolver;

import config.ConfigApplier;

import settings.Setting;
import settings.Settings;
import settings.TransformHolder;
import settings.ValueChecker;

import transform.Transform;

import breadcrumbs.BreadcrumbRegistrar;

public class AppHelpers implements BreadcrumbRegistrar, Context2.Key, ConfigApplier, HeartBeatFactory, Resolver, TransformHolder, ValueChecker {
    public static final AppHelpers INSTANCE = new AppHelpers();
    public static final Iterator EMPTY_ITERATOR = new l0_2();
    public static final Iterable EMPTY_ITERABLE = new IndexedIterable(1);
    /**
     * Each of these fields is a distinct instance, so they compare equal only to themselves by
     * reference.
     */
    public static final ConfigApplier CONFIG_APPLIER = new AppHelpers();
    public static final HeartBeatFactory HEART_BEAT_FACTORY = new AppHelpers();
    public static final HeartBeatFactory SECONDARY_HEART_BEAT_FACTORY = new AppHelpers();
    public static final AppHelpers SHARED_INSTANCE = new AppHelpers();
    public static final TransformHolder TRANSFORM_HOLDER = new AppHelpers();
    public static final ValueChecker VALUE_CHECKER = new AppHelpers();

    public AppHelpers() {}

    public static boolean equalsSafe(Object first, Object second) {
        // True when both are null; otherwise first's equals decides, so equalsSafe(null, x) is
        // false for any non-null x.
        return first == null ? second == null : first.equals(second);
    }

    public static void beginSection(String name) {
        // Trace.beginSection exists only from API 18; below that the call is skipped, and
        // endSection applies the same gate so the pair stays balanced.
        if (RequestSigner.sdkVersion >= 18) {
            Trace.beginSection(name);
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            NullPointerException exception = new NullPointerException();
            cleanStackTrace(exception, AppHelpers.class.getName());
            throw exception;
        }
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            NullPointerException exception = new NullPointerException(k_2.d(message, " must not be null"));
            cleanStackTrace(exception, AppHelpers.class.getName());
            throw exception;
        }
    }

    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            StackTraceElement element;
            // The class and method named in the message are taken from element 4 of the current
            // thread's stack trace.
            NullPointerException exception = new NullPointerException("Parameter specified as non-null is null: method "
                    + (element = Thread.currentThread().getStackTrace()[4]).getClassName() + "."
                    + element.getMethodName() + ", parameter " + name);
            cleanStackTrace(exception, AppHelpers.class.getName());
            throw exception;
        }
    }

    public static void endSection() {
        if (RequestSigner.sdkVersion >= 18) {
            Trace.endSection();
        }
    }

    // Drops every frame up to and including the last one belonging to the given class.
    public static Throwable cleanStackTrace(Throwable throwable, String className) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int length = stackTrace.length;
        // Starting at -1 keeps the whole trace when no frame matches, since start becomes 0. E.g.
        // frames [AppHelpers, AppHelpers, Caller, Main] give last match 1, start 2, leaving
        // [Caller, Main].
        int start = -1;
        for (int index = 0; index < length; index++) {
            if (className.equals(stackTrace[index].getClassName())) {
                start = index;
            }
        }
        start++;
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, start, length));
        return throwable;
    }

    public static void throwNullPointer() {
        KotlinNullPointerException exception = new KotlinNullPointerException();
        cleanStackTrace(exception, AppHelpers.class.getName());
        throw exception;
    }

    public static void throwUninitialized(String propertyName) {
        String message = android.support.v4.media.b_2.e("lateinit property ", propertyName, " has not been initialized");
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(message);
        cleanStackTrace(exception, AppHelpers.class.getName());
        throw exception;
    }

    public static final boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they also report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbEvent breadcrumb) {
        // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
        }
    }

    @Override
    public void configure(Object holder, Object source) {
        BackPressHandler holderCheck = (CastSessionHolder) holder;
        TaskSource taskSource = (TaskSource) source;
        CastFlag flag = CastConstants.FLAG;
        ((CastSession) holderCheck.getSession()).initialize();
        Boolean result = Boolean.TRUE;
        taskSource.completionSource.setResult(result);
    }

    @Override
    public Object createHeartbeatInfo(ComponentContainer container) {
        // Pulls the application Context and the full set of HeartBeatController bindings from the
        // container.
        return new com.google.firebase.heartbeatinfo.a_2(container.get(Context.class), container.getSet(HeartBeatController.class));
    }

    public void logSocketError(Exception e) {
        // Logs at error level with the exception attached so its stack trace is printed too.
        Log.e("ReactiveNetwork", "Could not close the socket", e);
    }

    @Override
    public Object getAnalyticsInstance() {
        Setting<Long> setting = Settings.SETTING;
        return com.google.android.gms.internal.measurement.l_2.e.zza().B();
    }

    /**
     * Sets fields on the passed behavior, not on this object; the new instance keeps no reference
     * to it.
     */
    public AppHelpers(SwipeDismissBehavior swipeDismissBehavior) {
        swipeDismissBehavior.e = SwipeDismissBehavior.u(0.0f, 0.1f, 1.0f);
        swipeDismissBehavior.f = SwipeDismissBehavior.u(0.0f, 0.6f, 1.0f);
        swipeDismissBehavior.c = 0;
    }

    @Override
    public String resolve(String key, String fallback) {
        return null;
    }

    public void applyTransform(final Transform self, float pivotX, float pivotY, float scale) {
        throw null;
    }
}
