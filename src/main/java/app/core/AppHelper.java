/*
 * Collects unrelated Android helpers on one class with no instance state: a bitmap trimmer that
 * cuts away borders of all-zero pixels, a Cipher lookup, a device-type classifier, a no-op
 * callback, a Status cast for result conversion, a logging stub and a Gson map constructor.
 * Because no instance holds state, the static instances and both constructors give objects that
 * behave the same, and the methods need no call order. cropBitmap reads pixels one at a time
 * through Bitmap.getPixel and returns a new bitmap, while each other method works on its arguments
 * alone.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;



import com.google.android.gms.common.api.Status;
import com.google.gson.internal.LinkedTreeMap;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import com.google.android.gms.common.internal.PendingResultUtil.ResultConverter;

import rx.functions.Action1;



import com.google.android.gms.common.api.Result;



public class AppHelper implements ObjectConstructor, Action1, ResultConverter {
    /**
     * Framework attribute ids kept in a fixed order; no method in this class reads these three
     * arrays.
     */
    public static final int[] DRAWABLE_STATES_ATTRS = {android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration};
    public static final int[] ITEM_ATTRS = {android.R.attr.id, android.R.attr.drawable};
    public static final int[] TRANSITION_ATTRS = {android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible};
    /**
     * Seven separate instances of the same stateless class; only the field names and declared
     * types differ, and each behaves the same whichever field reaches it.
     */
    public static final AppHelper defaultHelper = new AppHelper();
    public static final ResultConverter loggerHelper = new AppHelper();
    public static final ResultConverter loggerBridge = new AppHelper();
    public static final ResultConverter mapFactory = new AppHelper();
    public static final AppHelper helperInstance = new AppHelper();
    public static final AppHelper deviceInfo = new AppHelper();
    public static final AppHelper nativeHelper = new AppHelper();

    public AppHelper() {
    }

    /**
     * The provider argument is ignored, so this builds the same object as the no-argument
     * constructor.
     */
    public AppHelper(final ConstructorConstructor provider) {
    }

    /**
     * Finds the first and last columns and rows holding a pixel whose ARGB value is not 0,
     * scanning in from each edge in turn, and returns the bitmap cut to that inclusive box. A
     * pixel counts as empty only when its whole value is 0, so a transparent pixel with nonzero
     * colour bits still counts as content. If every pixel is 0, all four bounds stay 0 and the
     * result is the single pixel at the top left.
     */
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
        while (x < mIWidth && !cropped)  {
            y = 0;
            while (y < mIHeight) {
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
        x = mIWidth - 1;
        // Scanning from the right, the first column with content gives the inclusive right edge.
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
        y = 0;
        // Row scans mirror the column scans, top-down for the first row and bottom-up for the
        // last.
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

        // Width and height are end minus start plus one. With content in columns 2 to 5 the crop
        // starts at x 2 and is 4 pixels wide.
        final Bitmap bitmapCropped =
                Bitmap.createBitmap(
                        input, startWidth, startHeight, endWidth-startWidth+1, endHeight-startHeight+1
                );
        return bitmapCropped;
    }

    /**
     * Narrows a Result to Status; any Result that is not a Status throws ClassCastException here.
     */
    @Override
    public Result convert(final Result o) {
        final Status status = (Status)o;
        return status;
    }

    /**
     * Looks up a Cipher for the transformation s. With a null provider the JCA searches the
     * installed providers in preference order; otherwise only the given provider is asked. Either
     * path throws NoSuchAlgorithmException or NoSuchPaddingException when the transformation is
     * unavailable.
     */
    public Object b(final String s, Provider providerInstance) throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (providerInstance == null) {
            return Cipher.getInstance(s);
        }
        return Cipher.getInstance(s, providerInstance);
    }

    /**
     * Accepts and ignores any value, so it acts as a do-nothing Rx callback.
     */
    @Override
    public void call(final Object o) {
    }

    /**
     * Ignores both the name and the bundle; it only writes a debug line under the
     * FirebaseCrashlytics tag when that tag is loggable at level 3, which is Log.DEBUG.
     */
    public void logEvent(final String s, final Bundle bundle) {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }

    /**
     * Expects a Context and throws ClassCastException otherwise. Checks run in a fixed order and
     * the first match wins, so a device reporting both the television and watch features gives
     * "tv". The automotive and embedded checks are skipped below API 23 and 26, and a device with
     * none of the four features gives an empty string.
     */
    public String extract(final Object o) {
        final Context context = (Context)o;
        final int sdkInt = Build.VERSION.SDK_INT;
        final PackageManager pm = context.getPackageManager();
        String s;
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

    /**
     * Gson object constructor that returns a new, empty LinkedTreeMap on each call.
     */
    @Override
    public Object construct() {
        return new LinkedTreeMap();
    }
}
