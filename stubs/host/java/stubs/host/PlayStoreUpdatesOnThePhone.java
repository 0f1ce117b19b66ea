// Stand-in for the Play Store's in-app update service on the phone (a host's part, not the app's): the
// store app can't be had here, so the runner binds this plain service where Play Core binds the store's
// (action com.google.android.play.core.install.BIND_UPDATE_SERVICE in package com.android.vending) and it
// answers Play Core's app-update binder protocol (IAppUpdateService: 2 requestUpdateInfo, 3 completeUpdate).
// It offers the version the run puts on the store, if newer than the one installed; its update screen
// (the one Play Core's flow opens) downloads the version the person accepts and tells the app's install
// listeners so, and completeUpdate installs it. Play Core only binds a store signed with Google's key, which
// no stand-in can carry: the shadow GenuineStore takes the phone's store package for Google's.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class PlayStoreUpdatesOnThePhone extends Binder {
    static final String STORE = "com.android.vending";
    static final String DESCRIPTOR = "com.google.android.play.core.appupdate.protocol.IAppUpdateService";
    static final String CALLBACK = "com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback";
    static final String BIND = "com.google.android.play.core.install.BIND_UPDATE_SERVICE";
    static final ComponentName SERVICE = new ComponentName(STORE, "com.google.android.finsky.installservice.AppUpdateService");
    /** The store's update screen, which the update flow opens. */
    static final ComponentName UPDATE_SCREEN = new ComponentName(STORE, "com.google.android.finsky.appupdate.UpdateScreen");
    // Play Core's UpdateAvailability and InstallStatus values.
    static final int NOT_AVAILABLE = 1, AVAILABLE = 2, UNKNOWN = 0, DOWNLOADED = 11;

    private static PlayStoreUpdatesOnThePhone installed;
    /** The version the store offers (0: none), the one it has downloaded for the app, and what the app asked, in order. */
    private int offered, downloaded;
    public final List<String> asked = new ArrayList<>();

    /** Puts the store and this service on the phone: binding the store's update intent gives this binder. */
    public static void install(PlayStoreUpdatesOnThePhone service) {
        installed = service;
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        shadowOf(application.getPackageManager()).installPackage(store);
        Intent bind = new Intent(BIND).setPackage(STORE);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE, service);
    }

    public static PlayStoreUpdatesOnThePhone installed() {
        return installed;
    }

    /** The store gets a new version of the app (a version code), or none (0). */
    public void offer(int versionCode) {
        offered = versionCode;
    }

    /** Whether an intent opens the store's update screen. */
    public static boolean isUpdateScreen(Intent intent) {
        return UPDATE_SCREEN.equals(intent.getComponent());
    }

    /**
     * The person accepts the update on the store's screen: the store downloads the version and tells the app's
     * install listeners; the screen gives its answer to the activity that opened it for a result.
     */
    public static void answer(Intent updateScreen, Activity opener) {
        int version = updateScreen.getIntExtra("version.code", 0);
        installed.asked.add("update screen " + (updateScreen.getIntExtra("type", 0) == 1 ? "immediate " : "flexible ") + version);
        installed.downloaded = version;
        ShadowActivity.IntentSenderRequest request = shadowOf(opener).getLastIntentSenderRequest();
        shadowOf(opener).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent());
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", context.getPackageName()).putExtra("install.status", DOWNLOADED)
                .putExtra("error.code", 0));
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        String packageName = data.readString();
        Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        IBinder callback = data.readStrongBinder();
        Bundle answer = new Bundle();
        answer.putInt("error.code", 0);
        switch (code) {
            case 2: { // requestUpdateInfo(packageName, {app.version.code, ...}, callback)
                int current = request.getInt("app.version.code", -1);
                asked.add("update info for " + packageName + " " + current);
                boolean newer = offered > current;
                answer.putInt("version.code", newer ? offered : current);
                answer.putInt("update.availability", newer ? AVAILABLE : NOT_AVAILABLE);
                answer.putInt("install.status", newer && downloaded == offered ? DOWNLOADED : UNKNOWN);
                if (newer) {
                    answer.putInt("client.version.staleness", 0);
                    answer.putParcelable("blocking.intent", updateScreen(1, offered));
                    answer.putParcelable("nonblocking.intent", updateScreen(0, offered));
                }
                call(callback, 2, answer);
                return true;
            }
            case 3: // completeUpdate(packageName, bundle, callback): installs what was downloaded
                asked.add("complete update " + downloaded);
                if (downloaded == 0) answer.putInt("error.code", -10); // InstallErrorCode.ERROR_INSTALL_NOT_ALLOWED
                else installPackage(packageName, downloaded);
                call(callback, 3, answer);
                return true;
            default:
                return false;
        }
    }

    /** The new version takes the old one's place on the phone. */
    private void installPackage(String packageName, int version) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName).setLongVersionCode(version);
        offered = offered == version ? 0 : offered;
        downloaded = 0;
    }

    private static PendingIntent updateScreen(int type, int version) {
        Intent screen = new Intent().setComponent(UPDATE_SCREEN).putExtra("type", type).putExtra("version.code", version);
        return PendingIntent.getActivity(RuntimeEnvironment.getApplication(), type, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** A one-way call to the app's callback binder, as the store makes it. */
    private static void call(IBinder callback, int code, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
            callback.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    /**
     * Play Core checks that the store package on the phone is signed with Google's key before it binds it. No
     * stand-in can carry that signature, so this shadow answers as for Google's store wherever the store is installed.
     */
    @Implements(className = "com.google.android.play.core.internal.bz")
    public static class GenuineStore {
        @Implementation
        protected static boolean a(Context context) {
            try {
                context.getPackageManager().getPackageInfo(STORE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
