/*
 * Holds process-wide device information for tracking. init creates or refreshes one static
 * instance, derives a Device record from Android build values and the secure Android id, and
 * records the device type through DeviceUtils. Other code reads that instance through getInstance
 * and its device-type checks. Helpers turn a TrackingData event, the current user's tracking
 * signature and a UTC timestamp into JSON. Another helper sends a request with okhttp plus
 * HeadersInterceptor and reports either the body or a BlimError to a TrackingDataCallback.
 */
package com.braveno.blimcore.data.managers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.tracking_data.Device;
import com.braveno.blimcore.data.models.tracking_data.TrackingData;
import com.braveno.blimcore.network.HeadersInterceptor;
import com.braveno.blimcore.network.NetworkModule;
import com.braveno.blimcore.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingManager {

    private static final String TAG = "TrackingManager";

    /**
     * Null until init is first called; getInstance returns it as is, so callers that run before
     * init get null.
     */
    private static TrackingManager instance;

    public enum DeviceType {
        PHONE,
        TABLET,
        ANDROID_TV,
        IP_TV,
    };

    /**
     * deviceType, blimVersion and device are set together in setDefaults, so device always matches
     * the latest init arguments.
     */
    private DeviceType deviceType;
    private String blimVersion;

    private Device device;

    private TrackingManager (Context context, DeviceType deviceType, String blimVersion) {
        setDefaults(context, deviceType, blimVersion);
    }

    /**
     * Builds the payload from the user's signature under data, the tracking domain and url, an
     * event always named tap with the current UTC time, and map and device objects copied field by
     * field. A null map or device still leaves its key present, holding an empty object. A
     * JSONException stops the filling, and the partly built object is still returned.
     */
    private String buildTrackingDataJson(TrackingData trackingData) {

        JSONObject jsonObject = new JSONObject();

        try {
            // Depends on a user being cached in DataManager when this runs.
            jsonObject.put("data", DataManager.getInstance().getUser().getTrackingSignature());

            jsonObject.put("trackingDomain", trackingData.getTrackingDomain());

            jsonObject.put("trackingUrl", trackingData.getTrackingUrl());

            JSONObject eventObject = new JSONObject();
            eventObject.put("name", "tap");
            eventObject.put("ts", getCurrentTimeStamp());

            jsonObject.put("event", eventObject);

            JSONObject mapObject = new JSONObject();
            if (trackingData.getMap() != null) {
                mapObject.put("page", trackingData.getMap().getPage());
                mapObject.put("pageId", trackingData.getMap().getPageId());
                mapObject.put("segment", trackingData.getMap().getSegment());
                mapObject.put("subsegment", trackingData.getMap().getSubSegment());
                mapObject.put("entity", trackingData.getMap().getEntity());
                mapObject.put("entityId", trackingData.getMap().getEntityId());
                mapObject.put("entityPosition", trackingData.getMap().getEntityPosition());
            }

            jsonObject.put("map", mapObject);

            JSONObject deviceObject = new JSONObject();
            if (trackingData.getDevice() != null) {
                deviceObject.put("type", trackingData.getDevice().getType());
                deviceObject.put("make", trackingData.getDevice().getMake());
                deviceObject.put("model", trackingData.getDevice().getModel());
                deviceObject.put("uid", trackingData.getDevice().getUid());
                deviceObject.put("browser", null);
                deviceObject.put("browserVersion", null);
                deviceObject.put("os", trackingData.getDevice().getOs());
                deviceObject.put("osVersion", trackingData.getDevice().getOsVersion());
                deviceObject.put("blimVersion", trackingData.getDevice().getBlimVersion());
            }
            jsonObject.put("device", deviceObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Uses the pattern yyyy-MM-dd HH:mm:ss with the zone forced to UTC, so the value does not
     * depend on the device's time zone; on any exception it returns null, which then becomes the
     * event's ts.
     */
    private String getCurrentTimeStamp(){
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static TrackingManager getInstance (){
        return instance;
    }

    /**
     * A second init keeps the same instance and only replaces its fields, so references obtained
     * earlier from getInstance see the new values; the device type is saved through DeviceUtils on
     * every call.
     */
    public static void init(Context context, DeviceType deviceType, String blimVersion) {
        if(instance == null) {
            instance = new TrackingManager(context, deviceType, blimVersion);
        } else {
            instance.setDefaults(context, deviceType, blimVersion);
        }
        DeviceUtils.saveDeviceType(context, deviceType);
    }

    private void makeCall(Request request, final TrackingManager.TrackingDataCallback trackingDataCallback) {

        // newBuilder derives a client from the shared NetworkModule one, so HeadersInterceptor is
        // added only for this call and the shared client stays unchanged.
        OkHttpClient client =
                NetworkModule.getInstance()
                        .newBuilder()
                        .addInterceptor(
                                new HeadersInterceptor()
                        )
                        .build();

        Call call = client.newCall(request);

        Callback listener = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                trackingDataCallback.onFailure(
                        new BlimError(e, null, e.getMessage())
                );
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, so it is consumed either way; on a
                    // non-success status only response.message() reaches the callback and the body
                    // text is discarded.
                    String responseJson = response.body().string();

                    if (response.isSuccessful()) {
                        trackingDataCallback.onSuccess(responseJson);

                    } else {
                        trackingDataCallback.onFailure(
                                new BlimError(null, response, response.message())
                        );
                    }

                } catch (IOException e) {
                    trackingDataCallback.onFailure(
                            new BlimError(e, null, e.getMessage())
                    );
                }
            }
        };
        // enqueue returns at once; the callback methods run later on an okhttp worker thread, not
        // on the caller's thread.
        call.enqueue(listener);
    }

    private void setDefaults(Context context, DeviceType deviceType, String blimVersion) {
        this.deviceType = deviceType;
        this.blimVersion = blimVersion;
        device = getDevice(context, deviceType, blimVersion);
    }

    public Device getDevice() {
        return device;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isAndroidTV() {
        return deviceType == DeviceType.ANDROID_TV;
    }

    public boolean isIpTV() {
        return deviceType == DeviceType.IP_TV;
    }

    public boolean isPhone() {
        return deviceType == DeviceType.PHONE;
    }

    public boolean isTV() {
        // True for both television kinds, ANDROID_TV and IP_TV; phones and tablets give false.
        return deviceType == DeviceType.ANDROID_TV || deviceType == DeviceType.IP_TV;
    }

    public boolean isTablet() {
        return deviceType == DeviceType.TABLET;
    }

    private Device getDevice(Context context, DeviceType deviceType, String blimVersion) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        String androidId;

        // The fallbacks keep the Device uid non-null: NoAndroidContextId when no context was
        // passed, NoAndroidId when the secure setting returns null.
        if (context == null) {
            androidId = "NoAndroidContextId";
        } else {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) { androidId = "NoAndroidId"; }
        }

        // The API level is reported as the OS version, so SDK_INT 30 becomes the string 30.
        String osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);

        // The type is the enum constant name, such as ANDROID_TV, and os is always Android.
        return new Device(deviceType.toString(), manufacturer, model, androidId, null, null, "Android", osVersion, blimVersion);
    }

    public interface TrackingDataCallback {
        void onFailure(BlimError blimError);

        void onSuccess(String json);
    }

}
