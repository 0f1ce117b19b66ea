/*
 * Receives a Bundle of Cast flags on success and, when analytics are enabled, sets up logging for
 * them. It reads two boolean flags. If either flag is on, it opens a per-package SharedPreferences
 * file and initializes the runtime registry. It then builds an event transport that serializes
 * g0_2 messages through SessionDataSerializer, and combines preferences, transport and upload mode
 * into one i_2 logger. The session flag registers an AnalyticsSessionListener for
 * CastDeviceSession events with that logger. The feature-usage flag creates the shared c1_2
 * instance with it and then calls c1_2.a with CAST_CONTEXT.
 */
package app.cast.framework;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.cast.c1_2;
import com.google.android.gms.internal.cast.g0_2;
import com.google.android.gms.internal.cast.i_2;
import com.google.android.gms.internal.cast.zzjg;

import java.util.Locale;
import java.util.Objects;

import adapters.ListenerAdapter;
import callbacks.SuccessListener;
import cast.api.internal.CastLogger;
import castinternal.AnalyticsSessionListener;
import destination.UploadDestination;
import runtime.RuntimeRegistry;
import runtime.TransportProviderImpl;
import transport.EventTransport;
import transport.PayloadEncoding;
import transport.PayloadTransformer;
import transport.TransportProvider;

public final class AnalyticsCallback implements SuccessListener {
    public final AnalyticsOwner owner;

    public AnalyticsCallback(AnalyticsOwner analyticsOwner) {
        this.owner = analyticsOwner;
    }

    @Override
    public final void onSuccess(Object obj) {
        AnalyticsOwner analyticsOwner = this.owner;
        Bundle bundle = (Bundle) obj;
        Objects.requireNonNull(analyticsOwner);
        boolean sessionAnalyticsEnabled;
        // A true session flag still counts as disabled when owner.analytics is null, so
        // addSessionListener below is only reached with a non-null target; a missing key reads as
        // false.
        if (!bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED") || analyticsOwner.analytics == null) {
            sessionAnalyticsEnabled = false;
        } else {
            sessionAnalyticsEnabled = true;
        }
        boolean featureUsageEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED");
        if (sessionAnalyticsEnabled || featureUsageEnabled) {
            String packageName = analyticsOwner.context.getPackageName();
            // The file name is the package name plus a fixed suffix, e.g. com.example.app gives
            // com.example.app.client_cast_analytics_data; mode 0 makes the file private to the
            // app.
            String format = String.format(Locale.ROOT, "%s.%s", analyticsOwner.context.getPackageName(), "client_cast_analytics_data");
            SharedPreferences sharedPreferences = analyticsOwner.context.getApplicationContext().getSharedPreferences(format, 0);
            // Runs before getInstance() on the next line, so the registry has this context before
            // the provider is made.
            RuntimeRegistry.initialize(analyticsOwner.context);
            TransportProvider provider = RuntimeRegistry.getInstance().newProvider(UploadDestination.INSTANCE);
            PayloadTransformer serializer = SessionDataSerializer.SERIALIZER;
            EventTransport transport = ((TransportProviderImpl) provider).getTransport("CAST_SENDER_SDK", g0_2.class, new PayloadEncoding("proto"), serializer);
            // A missing key yields 0L.
            long uploadMode = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE");
            // One logger serves both branches below, so session and feature-usage events share the
            // same preferences file and transport.
            i_2 analyticsLogger = new i_2(sharedPreferences, transport, uploadMode);
            if (sessionAnalyticsEnabled) {
                AnalyticsSessionListener sessionListener = new AnalyticsSessionListener(sharedPreferences, analyticsLogger);
                analyticsOwner.analytics.addSessionListener(new ListenerAdapter(sessionListener, null), CastDeviceSession.class);
            }
            if (featureUsageEnabled) {
                CastLogger classLogger = c1_2.i;
                // The lock on the class means c1_2.k is created here only while it is still null,
                // even if several callbacks run at once; later calls keep the first instance with
                // its preferences, logger and package name.
                synchronized (c1_2.class) {
                    if (c1_2.k == null) {
                        c1_2.k = new c1_2(sharedPreferences, analyticsLogger, packageName);
                    }
                    c1_2 instance = c1_2.k;
                }
                c1_2.a(zzjg.CAST_CONTEXT);
            }
        }
    }
}
