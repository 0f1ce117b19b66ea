/*
 * Requests a new code from the backend and exchanges a device code for a User, reporting each
 * result through its own callback interface. Both methods build their request with RequestBuilder
 * and send it through the inherited makeCall. A parse error becomes a BlimError holding only the
 * exception message, while network failures reach the caller unchanged. Nothing here enforces an
 * order between the two calls, and the device code is supplied by the caller.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.code.CodeInfo;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.user.User;
import com.braveno.blimcore.data.parsers.CodeParser;
import com.braveno.blimcore.network.RequestBuilder;

import org.json.JSONException;

import okhttp3.Request;

public class CodeManager extends Manager {

    public interface NewCodeCallback {
        void onNewCodeSuccess(CodeInfo info);

        void onFailure(BlimError error);
    }

    public interface AuthCodeCallback {
        void onAuthCodeSuccess(User user);

        void onFailure(BlimError error);
    }

    /**
     * Parses the body with CodeParser.parseCodeInfo and hands the CodeInfo to onNewCodeSuccess.
     * Malformed JSON ends in onFailure instead.
     */
    public void getUserCode(final NewCodeCallback newCodeCallback) {
        Request request = new RequestBuilder().getCodeNewRequest();

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    CodeInfo codeInfo = CodeParser.parseCodeInfo(response);
                    newCodeCallback.onNewCodeSuccess(codeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    newCodeCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                newCodeCallback.onFailure(error);
            }
        });
    }

    /**
     * The deviceCode string goes to RequestBuilder as given. The parsed User is only passed to
     * onAuthCodeSuccess, and nothing in this class stores it.
     */
    public void getUserFromDeviceCode(String deviceCode, final AuthCodeCallback authCodeCallback) {
        Request request = new RequestBuilder().getCodeAuthorizationRequest(deviceCode);

        makeCall(request, new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    User user = CodeParser.parseUserFromCodeReponse(response);
                    authCodeCallback.onAuthCodeSuccess(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                    authCodeCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                authCodeCallback.onFailure(error);
            }
        });
    }
}
