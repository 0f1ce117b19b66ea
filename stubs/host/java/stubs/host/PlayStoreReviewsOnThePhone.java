// Stand-in for the Play Store's in-app review service on the phone (a host's part, not the app's): the store
// app can't be had here, so the runner binds this plain service where Play Core binds the store's (action
// com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE in package com.android.vending) and it answers Play Core's
// review binder protocol (IInAppReviewService: 2 requestInAppReview), giving its review screen to open. The screen,
// which Play Core's review flow opens, is the store's: the person leaves it, and it tells the app only that the flow
// ended, as the store's does. It keeps what the app asked and which screens were shown.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class PlayStoreReviewsOnThePhone extends Binder {
    static final String STORE = "com.android.vending";
    static final String DESCRIPTOR = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    static final String CALLBACK = "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback";
    static final String BIND = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";
    static final ComponentName SERVICE = new ComponentName(STORE, "com.google.android.finsky.inappreviewservice.InAppReviewService");
    /** The store's review screen, which the review flow opens. */
    static final ComponentName REVIEW_SCREEN = new ComponentName(STORE, "com.google.android.finsky.inappreviewdialog.InAppReviewActivity");

    private static PlayStoreReviewsOnThePhone installed;
    /** What the app asked ("review for PACKAGE") and the review screens shown ("review screen PACKAGE"), in order. */
    public final List<String> asked = new ArrayList<>();

    /** Puts the service on the phone: binding the store's review intent gives this binder. */
    public static void install(PlayStoreReviewsOnThePhone service) {
        installed = service;
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(BIND).setPackage(STORE);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE, service);
    }

    public static PlayStoreReviewsOnThePhone installed() {
        return installed;
    }

    /** Whether an intent opens the store's review screen. */
    public static boolean isReviewScreen(Intent intent) {
        return REVIEW_SCREEN.equals(intent.getComponent());
    }

    /** The person leaves the review screen: it answers the activity that opened it, telling nothing of the rating. */
    public static void answer(Intent reviewScreen, Activity opener) {
        installed.asked.add("review screen " + reviewScreen.getStringExtra("package.name"));
        ShadowActivity.IntentSenderRequest request = shadowOf(opener).getLastIntentSenderRequest();
        shadowOf(opener).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code != 2) return false;
        // requestInAppReview(packageName, {playcore.version.code, ...}, callback)
        data.enforceInterface(DESCRIPTOR);
        String packageName = data.readString();
        if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data);
        IBinder callback = data.readStrongBinder();
        asked.add("review for " + packageName);
        Intent screen = new Intent().setComponent(REVIEW_SCREEN).putExtra("package.name", packageName);
        Bundle answer = new Bundle();
        answer.putParcelable("confirmation_intent", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        Parcel out = Parcel.obtain();
        try {
            out.writeInterfaceToken(CALLBACK);
            out.writeInt(1);
            answer.writeToParcel(out, 0);
            callback.transact(2, out, null, IBinder.FLAG_ONEWAY);
        } finally {
            out.recycle();
        }
        return true;
    }
}
