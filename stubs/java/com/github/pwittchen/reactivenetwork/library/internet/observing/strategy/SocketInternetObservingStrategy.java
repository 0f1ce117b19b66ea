// Stand-in for ReactiveNetwork's SocketInternetObservingStrategy (RxJava 1.x line): polls a host
// by opening a socket to it. As on a phone, the socket fails while the device has no network; the
// setting blim.internet.host (HOST:PORT) points the poll at a host this machine reaches.
package com.github.pwittchen.reactivenetwork.library.internet.observing.strategy;

import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.internet.observing.error.ErrorHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SocketInternetObservingStrategy {

    public Observable<Boolean> observeInternetConnectivity(int initialIntervalInMs, int intervalInMs,
            final String host, final int port, final int timeoutInMs, final ErrorHandler errorHandler) {
        return Observable.interval(initialIntervalInMs, intervalInMs, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        return isConnected(host, port, timeoutInMs, errorHandler);
                    }
                }).distinctUntilChanged();
    }

    protected boolean isConnected(String host, int port, int timeoutInMs, ErrorHandler errorHandler) {
        if (!ReactiveNetwork.deviceOnline()) {
            return false;
        }
        String setting = System.getProperty("blim.internet.host");
        if (setting != null && setting.contains(":")) {
            host = setting.substring(0, setting.lastIndexOf(':'));
            port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1));
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutInMs);
            return socket.isConnected();
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                errorHandler.handleError(e, "Could not close the socket");
            }
        }
    }
}
