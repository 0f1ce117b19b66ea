// Stand-in for ReactiveNetwork (RxJava 1.x line), which no registry serves: only the members the
// app calls. It watches the framework's ConnectivityManager.
package com.github.pwittchen.reactivenetwork.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ReactiveNetwork {
    /** The app whose device network the socket poller goes through (the last one observed). */
    static volatile Context appContext;

    /**
     * Emits the current connectivity, then a new one whenever the framework reports a network
     * gained or lost; equal consecutive states are dropped.
     */
    public static Observable<Connectivity> observeNetworkConnectivity(final Context context) {
        Preconditions.checkNotNull(context, "context == null");
        appContext = context.getApplicationContext();
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return Observable.create(new Observable.OnSubscribe<Connectivity>() {
            @Override
            public void call(final Subscriber<? super Connectivity> subscriber) {
                final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        subscriber.onNext(Connectivity.create(context));
                    }

                    @Override
                    public void onLost(Network network) {
                        subscriber.onNext(Connectivity.create(context));
                    }
                };
                manager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        try {
                            manager.unregisterNetworkCallback(callback);
                        } catch (Exception ignored) {
                        }
                    }
                }));
            }
        }).startWith(Connectivity.create(context)).distinctUntilChanged();
    }

    /** Whether the device has a network that reaches the internet, as the framework reports it. */
    public static boolean deviceOnline() {
        Context context = appContext;
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
