package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import bb.LibraryVersion;

import bd.PluginRegistry;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.pal.df;
import com.google.firebase.iid.Registrar;
import com.google.gson.internal.LinkedTreeMap;

import eb.ConstructorProvider;
import eb.ObjectFactory;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import p7.ResultConverter;
import p7.ResultTransform;
import p7.StatusHolder;

import rx.functions.Action1;
import rx.functions.Func1;
import sc.Item;

import cast.api.internal.StatusValue;

import v9.ComponentContainer;
import v9.ComponentFactory;

import x6.BackPressHandler;

import y9.EventLogger;

import z7.Flag;
import z7.FlagDefinitions;
import z7.ValueSupplier;

/**
 * Each static instance below is typed by the one interface it is used through. The methods hold no
 * state, so the instances are interchangeable.
 */
public class AppHelper implements EventLogger, Func1, df, ObjectFactory, Action1, ResultTransform, ResultConverter, LibraryVersion.Extractor, ComponentFactory, ValueSupplier {
    public static final int[] DRAWABLE_STATES_ATTRS = {android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration};
    public static final int[] ITEM_ATTRS = {android.R.attr.id, android.R.attr.drawable};
    public static final int[] TRANSITION_ATTRS = {android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible};
    public static final AppHelper defaultHelper = new AppHelper();
    public static final ResultTransform loggerHelper = new AppHelper();
    public static final ResultTransform loggerBridge = new AppHelper();
    public static final ResultConverter mapFactory = new AppHelper();
    public static final AppHelper helperInstance = new AppHelper();
    public static final ComponentFactory deviceInfo = new AppHelper();
    public static final ValueSupplier nativeHelper = new AppHelper();

    public AppHelper() {
    }

    public AppHelper(final ConstructorProvider provider) {
    }

    public static final Bitmap cropBitmap(final Bitmap input) {
        final int mIHeight = input.getHeight();
        final int mIWidth = input.getWidth();
        boolean cropped = false;
        int startWidth = 0;
        int startHeight = 0;
        int endWidth = 0;
        int endHeight = 0;

        /*
         * 扫描到有像素的pixel，并记录下x或y的坐标
         */
        int x = 0;
        int y;
        // Left edge: the first column, scanning left to right, with any non-zero pixel. Setting
        // cropped ends the outer loop.
        while (x < mIWidth && !cropped)  {
            y = 0;
            while (y < mIHeight) {
                // getPixel returns packed ARGB, so only fully transparent black is 0. Any other
                // value, even transparent with colour bits, counts as content.
                if (input.getPixel(x, y) != 0) {
                    startWidth = x;
                    cropped = true;
                    break;
                }
                else
                    y++;
            }
            x++;
        }

        endWidth = 0;
        cropped = false;
        // Right edge: the same scan, starting from the last column.
        x = mIWidth - 1;
        while (x >= 0 && !cropped)  {
            y = 0;
            while (y < mIHeight) {
                if (input.getPixel(x, y) != 0) {
                    endWidth = x;
                    cropped = true;
                    break;
                }
                else
                    y++;
            }
            x--;
        }

        cropped = false;
        // Top edge: the first row with a non-zero pixel, scanning top to bottom.
        y = 0;
        while (y < mIHeight && !cropped)  {
            x = 0;
            while (x < mIWidth) {
                if (input.getPixel(x, y) != 0) {
                    startHeight = y;
                    cropped = true;
                    break;
                }
                else
                    x++;
            }
            y++;
        }

        endHeight = 0;
        cropped = false;
        // Bottom edge: the same row scan, starting from the last row.
        y = mIHeight - 1;
        while (y >= 0 && !cropped)  {
            x = 0;
            while (x < mIWidth) {
                if (input.getPixel(x, y) != 0) {
                    endHeight = y;
                    cropped = true;
                    break;
                }
                else
                    x++;
            }
            y--;
        }

        // Width and height are end minus start. With content in columns 2 to 5 the crop starts at
        // x 2 and is 3 pixels wide.
        final Bitmap bitmapCropped =
                Bitmap.createBitmap(
                        input, startWidth, startHeight, endWidth-startWidth, endHeight-startHeight
                );
        return bitmapCropped;
    }

    @Override
    public BackPressHandler convert(final Object o) {
        // Throws ClassCastException unless o is a Status.
        final Status status = (Status)o;
        final StatusValue current = StatusHolder.current;
        return status;
    }

    @Override
    public Object b(final String s, Provider providerInstance) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // With no provider, JCA takes the first installed provider that supports the
        // transformation. Otherwise only the given provider is asked.
        if (providerInstance == null) {
            return Cipher.getInstance(s);
        }
        return Cipher.getInstance(s, providerInstance);
    }

    @Override
    public Object call(final Object o) {
        final Item item = (Item)o;
        // Throws NullPointerException when no hook is registered, so the item is returned only
        // while one exists.
        Objects.requireNonNull(PluginRegistry.instance.getHook());
        return item;
    }

    @Override
    public void accept(final Object o) {
    }

    @Override
    public void logEvent(final String s, final Bundle bundle) {
        // Level 3 is Log.DEBUG. The event and bundle are always dropped; this only reports the
        // skip.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }

    @Override
    public String extract(final Object o) {
        final Context context = (Context)o;
        final int sdkInt = Build.VERSION.SDK_INT;
        final PackageManager pm = context.getPackageManager();
        String s;
        // The first match wins in this order, so a device reporting several features gets the
        // earliest. Phones and other devices get an empty string.
        if (pm.hasSystemFeature("android.hardware.type.television")) {
            s = "tv";
        } else if (pm.hasSystemFeature("android.hardware.type.watch")) {
            s = "watch";
        } else if (sdkInt >= 23 && pm.hasSystemFeature("android.hardware.type.automotive")) {
            s = "auto";
        } else if (sdkInt >= 26 && pm.hasSystemFeature("android.hardware.type.embedded")) {
            s = "embedded";
        } else {
            s = "";
        }
        return s;
    }

    @Override
    public Object construct() {
        // A new map is returned on every call and is never shared.
        return new LinkedTreeMap();
    }

    @Override
    public Object create(final ComponentContainer container) {
        return Registrar._lambda$getComponents$1$Registrar(container);
    }

    @Override
    public Object get() {
        final Flag<Long> flag = FlagDefinitions.flag;
        return l_2.e.zza().zza();
    }
}
