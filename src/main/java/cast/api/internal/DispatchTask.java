/*
 * Wraps one of several unrelated jobs as a Runnable: the task type picks a branch that casts the
 * payload to the matching type and acts on it. Type 0 is the timeout that
 * RequestTracker.startRequest posts, type 1 drains a messenger connection's queue, and type 2
 * reports a failed connection. Types 3 and 4 do background setup for an ad signal collector, type
 * 5 runs a deferred action, and any other type notifies a registered listener. A payload of the
 * wrong type for its task type fails with ClassCastException.
 */
package cast.api.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.internal.pal.p3_2;
import com.google.android.gms.internal.pal.t4_2;
import com.google.android.gms.internal.pal.zzcz;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adid.AdIdClient;
import apiinternal.ConnectionCallbacksImpl;
import apiinternal.ConnectionListener;
import apiinternal.ConnectionRequest;
import connection.ConnectionStatus;
import deferred.DeferredAction;
import ipc.MessengerConnection;
import ipc.MessengerWrapper;
import ipc.PendingRequest;
import ipc.RequestTimeout;
import messengers.EventMessageEncoder;
import tasks.ListenerRegistration;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: values 0 to 5 have their own cases, and any other value falls to
     * the listener branch.
     */
    public final int taskType;
    public final Object payload;

    public DispatchTask(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The task type selects which action runs on the payload.
        switch (this.taskType) {
            // The timeout posted by startRequest. Under the shared lock, a still-outstanding
            // request is cancelled with status 15, which reports that status to its callback and
            // clears the tracker.
            case 0:
                RequestTracker requestTracker = (RequestTracker) this.payload;
                Objects.requireNonNull(requestTracker);
                synchronized (RequestTracker.LOCK) {
                    if (requestTracker.currentRequestId != -1) {
                        requestTracker.cancelRequest(15);
                    }
                }
                return;
            // Loops until the connection leaves state 2 or its queue is empty. Each polled request
            // is entered in pending under its id and given a 30-second RequestTimeout before it is
            // sent.
            case 1: {
                MessengerConnection connection = (MessengerConnection) this.payload;
                // Drain the queue; each request is sent outside the lock.
                while (true) {
                    PendingRequest request;
                    synchronized (connection) {
                        if (connection.state != 2) {
                            return;
                        }
                        if (connection.queue.isEmpty()) {
                            // With nothing left to send, the connection is offered the chance to
                            // unbind.
                            connection.unbindIfIdle();
                            return;
                        }
                        request = connection.queue.poll();
                        connection.pending.put(request.id, request);
                        connection.client.executor.schedule(new RequestTimeout(connection, request), 30L, TimeUnit.SECONDS);
                    }
                    // Level 3 is Log.DEBUG; the builder's capacity is the text length plus 8 for
                    // the "Sending " prefix.
                    if (Log.isLoggable("MessengerIpcClient", 3)) {
                        String valueOf = String.valueOf(request);
                        Log.d("MessengerIpcClient", new StringBuilder(valueOf.length() + 8).append("Sending ").append(valueOf).toString());
                    }
                    Context context = connection.client.context;
                    Messenger messenger = connection.replyMessenger;
                    // arg1 carries the request id, the same key the request was stored under in
                    // pending, and replyTo is the connection's reply messenger.
                    Message message = Message.obtain();
                    message.what = request.what;
                    message.arg1 = request.id;
                    message.replyTo = messenger;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("oneWay", request.isOneWay());
                    bundle.putString("pkg", context.getPackageName());
                    bundle.putBundle("data", request.data);
                    message.setData(bundle);
                    try {
                        // The first messenger is preferred and the wrapped one is used only when
                        // it is null; if both are null, an IllegalStateException escapes run.
                        EventMessageEncoder encoder = connection.messengers;
                        Messenger firstMessenger = (Messenger) encoder.first;
                        if (firstMessenger != null) {
                            firstMessenger.send(message);
                        } else {
                            MessengerWrapper secondMessenger = (MessengerWrapper) encoder.second;
                            if (secondMessenger != null) {
                                Messenger messenger2 = secondMessenger.messenger;
                                Objects.requireNonNull(messenger2);
                                messenger2.send(message);
                            } else {
                                throw new IllegalStateException("Both messengers are null");
                            }
                        }
                    } catch (RemoteException e) {
                        // A failed send closes the connection with code 2 and the error text, and
                        // the loop goes back to the state check.
                        connection.close(2, e.getMessage());
                    }
                }
            }
            // Reports a ConnectionStatus with code 4 to the request's listener, which is cast to
            // ConnectionCallbacksImpl.
            case 2:
                ConnectionListener listener = ((ConnectionRequest) this.payload).listener;
                ConnectionStatus status = new ConnectionStatus(4);
                ((ConnectionCallbacksImpl) listener).onConnectionFailed(status);
                return;
            case 3:
                p3_2 signalCollector = (p3_2) this.payload;
                int state = p3_2.r;
                Objects.requireNonNull(signalCollector);
                // Creates and starts an advertising-id client with a 30000 ms timeout, but only
                // when none exists yet and flag i is set. If one of the three caught exceptions is
                // thrown, f is left null.
                try {
                    if (signalCollector.f == null) {
                        if (signalCollector.i) {
                            AdIdClient adIdClient = new AdIdClient(signalCollector.a, 30000L, false, false);
                            adIdClient.start(true);
                            signalCollector.f = adIdClient;
                        }
                    }
                } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException ignored) {
                    signalCollector.f = null;
                }
                return;
            // Builds the class name and the method name through methodLookup.a from the owner's
            // field e, then loads the class with the owner's loader c. It stores the Method taking
            // parameter types e in d.
            case 4:
                t4_2 methodLookup = (t4_2) this.payload;
                try {
                    p3_2 owner = methodLookup.a;
                    Class<?> loadClass = owner.c.loadClass(methodLookup.a(owner.e, methodLookup.b));
                    if (loadClass != null) {
                        methodLookup.d = loadClass.getMethod(methodLookup.a(methodLookup.a.e, methodLookup.c), methodLookup.e);
                    }
                } catch (zzcz | UnsupportedEncodingException | ClassNotFoundException | NoSuchMethodException ignored) {
                } catch (NullPointerException ignored) {
                    // Every exit counts down latch f exactly once: a caught lookup failure, a
                    // NullPointerException, any other throwable that is rethrown, and success. A
                    // thread waiting on the latch is therefore always released.
                    CountDownLatch countDownLatch = methodLookup.f;
                    countDownLatch.countDown();
                    return;
                } catch (Throwable th) {
                    methodLookup.f.countDown();
                    throw th;
                }
                CountDownLatch countDownLatch2 = methodLookup.f;
                countDownLatch2.countDown();
                return;
            case 5:
                ((DeferredAction) this.payload).execute();
                return;
            // Any other task type calls the registration's listener under its lock, and skips it
            // if the listener has been cleared.
            default:
                synchronized (((ListenerRegistration) this.payload).lock) {
                    if (((ListenerRegistration) this.payload).listener != null) {
                        ((ListenerRegistration) this.payload).listener.onComplete();
                    }
                }
                return;
        }
    }
}
