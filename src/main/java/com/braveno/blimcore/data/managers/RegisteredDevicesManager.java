/*
 * Lists and deletes registered devices through the inherited makeCall. List replies are parsed
 * with RegisteredDevicesParser, and a JSON parse error is reported as a BlimError holding only the
 * exception message.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice;
import com.braveno.blimcore.data.parsers.RegisteredDevicesParser;
import com.braveno.blimcore.network.RequestBuilder;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class RegisteredDevicesManager extends Manager {

    /**
     * Used for both retrieval and deletion, so onSuccess may carry null.
     */
    public interface RegisteredDevicesCallback {
        void onFailure(BlimError blimError);
        void onSuccess(List<RegisteredDevice> registeredDevices);
    }

    public void retrieveRegisteredDevices(final RegisteredDevicesCallback registeredDevicesCallback) {
        final Request request = new RequestBuilder().getRegisteredDevicesRequest();
        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                registeredDevicesCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {
                    List<RegisteredDevice> registeredDevices = RegisteredDevicesParser.parse(stringResponse);
                    registeredDevicesCallback.onSuccess(registeredDevices);
                } catch (JSONException e) {
                    // Parse failures reach the same onFailure as request failures.
                    registeredDevicesCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * Deletion reuses the list callback type but never reads the reply; onSuccess always gets
     * null, so callers wanting the updated list must call retrieveRegisteredDevices again.
     */
    public void deleteRegisteredDevices(String deviceToDeleteId, final RegisteredDevicesCallback deleteCallback) {
        final Request request = new RequestBuilder().getDeleteRegisteredDevicesRequest(deviceToDeleteId);
        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                deleteCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                deleteCallback.onSuccess(null);
            }
        });
    }
}
