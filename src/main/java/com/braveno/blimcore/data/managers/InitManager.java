/*
 * Sets up tracking when constructed, then loads the startup data: the device configuration and the
 * menu (through two endpoints). Each load goes through Manager.makeCall, parses the body, and
 * stores the model in the DataManager singleton before passing the raw response text to the
 * caller. Because the model is stored first, code run from InitCallback.onSuccess can already read
 * it from DataManager.
 */
package com.braveno.blimcore.data.managers;

import android.content.Context;

import com.braveno.blimcore.data.models.device_config.DeviceConfig;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.menu.Menu;
import com.braveno.blimcore.data.parsers.DeviceConfigParser;
import com.braveno.blimcore.data.parsers.MenuParser;
import com.braveno.blimcore.network.RequestBuilder;

import org.json.JSONException;

public class InitManager extends Manager {

    public interface InitCallback {
        void onSuccess(String response);
        void onFailure(BlimError error);
    }

    /**
     * Tracking is initialised as soon as the object is built, before any request is made, with the
     * device type given exactly as passed.
     */
    public InitManager(Context applicationContext,
                       String sdkApiKey,
                       TrackingManager.DeviceType deviceType) {
        TrackingManager.init(applicationContext, deviceType, sdkApiKey);
    }


    /**
     * Convenience form: true maps to TABLET and false to PHONE; there is no other device type this
     * way.
     */
    public InitManager(Context applicationContext,
                       String sdkApiKey,
                       boolean tablet) {
        TrackingManager.init(applicationContext,
                tablet ? TrackingManager.DeviceType.TABLET : TrackingManager.DeviceType.PHONE,
                sdkApiKey);
    }

    public void getDeviceConfig(InitCallback initCallback){
        makeCall(new RequestBuilder().getDeviceConfigRequest(), new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                // DeviceConfigParser.parse throws no checked exception here, so an unchecked one
                // reaches Manager's catch and arrives as onFailure.
                DeviceConfig config = DeviceConfigParser.parse(response);
                DataManager.getInstance().setDeviceConfig(config);
                // The caller gets the raw JSON text, not the parsed DeviceConfig.
                initCallback.onSuccess(response);
            }

            @Override
            public void onFailure(BlimError error) {
                initCallback.onFailure(error);
            }
        });
    }

    public void getMenu(InitCallback initCallback){
        makeCall(new RequestBuilder().getMenuRequest(), new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                // The menu is stored only after parsing succeeds, so on a JSONException
                // DataManager keeps its previous menu.
                try{
                    Menu menu = MenuParser.parse(response);
                    DataManager.getInstance().setMenu(menu);
                    initCallback.onSuccess(response);
                }catch (JSONException e){
                    // The error carries only the parser's message, with no response attached.
                    initCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                initCallback.onFailure(error);
            }
        });
    }

    /**
     * Same parsing and storing as getMenu; only the request from RequestBuilder is different.
     */
    public void getMenuV2(InitCallback initCallback){
        makeCall(new RequestBuilder().getMenuRequestV2(), new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    Menu menu = MenuParser.parse(response);
                    DataManager.getInstance().setMenu(menu);

                    initCallback.onSuccess(response);
                }catch (JSONException e){
                    initCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                initCallback.onFailure(error);
            }
        });
    }
}
