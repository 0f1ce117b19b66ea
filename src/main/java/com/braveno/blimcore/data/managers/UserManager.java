/*
 * Runs the user's account, session, rating and subscription requests and keeps the user state they
 * return. Each request method builds a request with RequestBuilder and passes it to the inherited
 * makeCall along with an InternalCallback. That callback either forwards the raw response body to
 * the caller or first parses it, stores the result in the DataManager singleton and, for sign-in,
 * registration and subscription updates, persists the User through UserUtils. DataManager is the
 * shared state here: getInitPoint must have stored an InitPoint, and a user must be cached, before
 * registerSubscription or updateSubscription is called, because both read these values before
 * sending. Static helpers at the end keep two mobile-network flags in SharedPreferences.
 */
package com.braveno.blimcore.data.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.mso.InitPoint;
import com.braveno.blimcore.data.models.rating.Rating;
import com.braveno.blimcore.data.models.user.User;
import com.braveno.blimcore.data.parsers.InitPointParser;
import com.braveno.blimcore.data.parsers.RatingParser;
import com.braveno.blimcore.data.parsers.UserParser;
import com.braveno.blimcore.network.RequestBuilder;
import com.braveno.blimcore.utils.UserUtils;

import com.google.gson.JsonParser;

import org.json.JSONException;

public class UserManager extends Manager {

    /**
     * Each key names both the SharedPreferences file and the boolean entry inside it, so the
     * streaming flag and the download flag live in separate preference files.
     */
    public static final String KEY_ENABLE_WATCH_CONTENT_OVER_MOBILE_NETWORK = "allow_mobile_streaming";
    public static final String KEY_ENABLE_DOWNLOAD_CONTENT_OVER_MOBILE_NETWORK = "allow_mobile_download";

    /**
     * Receives the parsed Rating from retrieveAssetRating, or a BlimError when the request or the
     * parse fails.
     */
    public interface RatingCallback {
        void onSuccess(Rating rating);
        void onFailure(BlimError blimError);
    }

    /**
     * onSuccess receives the raw response body, not a parsed model; callers that need the parsed
     * User read it from DataManager, which the login-type callbacks fill before calling back.
     */
    public interface UserCallback {
        void onSuccess(String msg);
        void onFailure(BlimError blimError);
    }


    /**
     * Adapter for requests whose response needs no parsing or caching: the body and errors pass
     * through unchanged. It is used by logout, recoverPassword, updateAssetRating and
     * validateParentalPin.
     */
    private InternalCallback getInternalCallback(final UserCallback userCallback) {
        return new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                userCallback.onSuccess(success);
            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        };
    }

    /**
     * Fetches the InitPoint and caches it in DataManager; registerSubscription and
     * updateSubscription read that cached value, so this call has to succeed before either of
     * them.
     */
    public void getInitPoint(final UserCallback userCallback) {
        makeCall(new RequestBuilder().getInitPointRequest(), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    InitPoint initPoint = InitPointParser.parse(success);
                    DataManager.getInstance().setInitPoint(initPoint);
                    // The caller is notified only after the InitPoint is cached, so it can read
                    // DataManager straight away.
                    userCallback.onSuccess(success);
                } catch (JSONException e) {
                    // A parse failure becomes a BlimError that carries only the exception message;
                    // the first two constructor arguments are left null.
                    BlimError blimError = new BlimError(null, null, e.getMessage());
                    userCallback.onFailure(blimError);
                }
            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });
    }

    /**
     * Memory first, then persistent storage: the user read through UserUtils is cached in
     * DataManager, so later calls skip storage while the cache holds a user.
     */
    public User getUser(Context context){
        if (DataManager.getInstance().getUser() != null) {
            return DataManager.getInstance().getUser();
        }
        User user = UserUtils.readUser(context);
        DataManager.getInstance().setUser(user);
        return user;
    }

    public void login(final Context context, final String userName, final String userPassword, final UserCallback userCallback) {
        makeCall(new RequestBuilder().getLoginRequest(userName, userPassword, false), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    // UserParser reads the user from the "data" field of the response.
                    User user = UserParser.parse(success);
                    DataManager.getInstance().setUser(user);
                    // The credentials are cached next to the user. loginByToken and msoLogin do
                    // not set them, so they hold whatever an earlier login or registration left.
                    DataManager.getInstance().setUserName(userName);
                    DataManager.getInstance().setUserPassword(userPassword);
                    // Persisting lets getUser restore this user through UserUtils.readUser when
                    // the in-memory cache is empty.
                    UserUtils.saveUser(context, user);
                    userCallback.onSuccess(success);
                } catch (Exception e) {
                    // UserParser.parse throws JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        // The handler catches Exception because the compiler rejects a catch of
                        // the checked JSONException, which the try block does not declare. Every
                        // other exception, such as a runtime failure in DataManager or UserUtils,
                        // is rethrown as is; precise rethrow lets this compile, since the compiler
                        // sees only unchecked types here.
                        throw e;
                    }
                    BlimError blimError = new BlimError(null, null, e.getMessage());
                    userCallback.onFailure(blimError);
                }
            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });
    }

    /**
     * Same parse, cache and persist flow as login, keyed by a token; no user name or password is
     * stored.
     */
    public void loginByToken(final Context context, final String strToken, final UserCallback userCallback) {
        makeCall(new RequestBuilder().getLoginByTokenRequest(strToken), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    User user = UserParser.parse(success);
                    DataManager.getInstance().setUser(user);
                    UserUtils.saveUser(context, user);
                    userCallback.onSuccess(success);
                } catch (Exception e) {
                    // UserParser.parse throws JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        throw e;
                    }
                    BlimError blimError = new BlimError(null, null, e.getMessage());
                    userCallback.onFailure(blimError);
                }
            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });
    }

    /**
     * Same parse, cache and persist flow as login, signing in with a provider code and a numeric
     * provider id.
     */
    public void msoLogin(final Context context, final String msoCode, final int providerId, final UserCallback userCallback) {
        makeCall(new RequestBuilder().getMSOLoginRequest(msoCode, providerId), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    User user = UserParser.parse(success);
                    DataManager.getInstance().setUser(user);
                    UserUtils.saveUser(context, user);
                    userCallback.onSuccess(success);
                } catch (Exception e) {
                    // UserParser.parse throws JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        throw e;
                    }
                    BlimError blimError = new BlimError(null, null, e.getMessage());
                    userCallback.onFailure(blimError);
                }
            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });
    }

    /**
     * Only the server request is made; the user cached in DataManager and the stored copy are left
     * as they are, and deleteUser clears storage separately.
     */
    public void logout(UserCallback userCallback) {
        makeCall(new RequestBuilder().getLogoutRequest(), getInternalCallback(userCallback));
    }

    /**
     * Sends no request; it only asks UserUtils to remove the stored user.
     */
    public void deleteUser(Context context) {
        UserUtils.deleteUser(context);
    }

    public void recoverPassword(String email, UserCallback userCallback) {
        makeCall(new RequestBuilder().getPasswordRecoveryRequest(email), getInternalCallback(userCallback));
    }

    /**
     * On success the email is stored as the user name, so later code finds the same credential
     * fields that login fills.
     */
    public void registerUser(final Context context, String firstName, String lastName, final String password, final String email, String birthday, String gender, final UserCallback userCallback) {
        makeCall(new RequestBuilder().getAccountRegistrationRequest(firstName, lastName, password, email, birthday, gender), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    User user = UserParser.parse(success);
                    DataManager.getInstance().setUser(user);
                    DataManager.getInstance().setUserName(email);
                    DataManager.getInstance().setUserPassword(password);
                    // Saves the instance that was just cached in DataManager.
                    UserUtils.saveUser(context, DataManager.getInstance().getUser());
                    userCallback.onSuccess(success);
                } catch (Exception e) {
                    // UserParser.parse throws JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        throw e;
                    }
                    BlimError blimError = new BlimError(null, null, e.getMessage());
                    userCallback.onFailure(blimError);
                }
            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });
    }

    /**
     * Refreshes only the in-memory user; unlike login, nothing is written to storage, so the
     * persisted copy stays as the last sign-in, registration or subscription update left it.
     */
    public void retrieveAccountInfo(final UserCallback userCallback) {
        makeCall(new RequestBuilder().getAccountInfoRequest(), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    User user = UserParser.parse(success);
                    DataManager.getInstance().setUser(user);
                    userCallback.onSuccess(success);
                } catch (Exception e) {
                    // UserParser.parse throws JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        throw e;
                    }
                    BlimError blimError = new BlimError(null, null, e.getMessage());
                    userCallback.onFailure(blimError);
                }
            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });

    }

    public void updateAssetRating(Integer assetId, int assetRating, UserCallback userCallback) {
        makeCall(new RequestBuilder().getAssetRatingUpdateRequest(assetId, assetRating), getInternalCallback(userCallback));
    }

    /**
     * Parses the rating from the "data" field and returns it through the RatingCallback instead of
     * handing back the raw body.
     */
    public void retrieveAssetRating(Integer assetId, final RatingCallback ratingCallback) {
        makeCall(new RequestBuilder().getAssetRatingRetrievalRequest(assetId), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    Rating rating = RatingParser.parse(success);
                    ratingCallback.onSuccess(rating);
                } catch (JSONException e) {
                    // The stack trace is printed before the parse failure is reported as a
                    // BlimError.
                    e.printStackTrace();
                    BlimError blimError = new BlimError(null, null, e.getMessage());
                    ratingCallback.onFailure(blimError);
                }
            }

            @Override
            public void onFailure(BlimError blimError) {
                ratingCallback.onFailure(blimError);
            }
        });
    }

    public void validateParentalPin(String pin, UserCallback userCallback) {
        makeCall(new RequestBuilder().getParentalValidationRequest(pin), getInternalCallback(userCallback));
    }

    /**
     * Both values are read before the request: the InitPoint comes from getInitPoint and the
     * session id from the cached user, so both must be present.
     */
    public void registerSubscription(final Context context, String planId, String subscriptionId, final UserCallback userCallback) {
        String initPoint = DataManager.getInstance().getInitPoint().getInitPoint();
        String sessionId = DataManager.getInstance().getUser().getSessionId();
        makeCall(new RequestBuilder().getSubscriptionRequest(planId, initPoint, sessionId, subscriptionId), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    String nameStatus = "";
                    // Expects a top-level object holding a "data" object. A JSON null renders as
                    // "null" through toString, so an explicit null is skipped like an absent key
                    // and nameStatus stays "".
                    JsonObject jsonObj = JsonParser.parseString(success).getAsJsonObject();
                    JsonObject data = (JsonObject) jsonObj.get("data");
                    JsonElement jsonElement  = data.get("state");
                    if(jsonElement !=null && !jsonElement.toString().equalsIgnoreCase("null")){
                        nameStatus = jsonElement.getAsString();
                    }
                    String validationDetail = "";
                    // validationDetail is read the same way from a second parse of the same body.
                    JsonObject validationDetailData = JsonParser.parseString(success).getAsJsonObject();
                    JsonObject validationDetailDataInner = (JsonObject) validationDetailData.get("data");
                    JsonElement detailJson  = validationDetailDataInner.get("validationDetail");
                    if(detailJson !=null && !detailJson.toString().equalsIgnoreCase("null")){
                        validationDetail = detailJson.getAsString();
                    }

                    // Only a state of "verified" (case-insensitive) counts as success. For
                    // example, state "pending" with validationDetail "x" fails with the message
                    // "pending:x", and a response lacking both fails with ":".
                    if(nameStatus.equalsIgnoreCase("verified") ){
                        userCallback.onSuccess(success);
                    }else{
                        BlimError blimError = new BlimError().copy(null, null, nameStatus+":"+validationDetail);
                        userCallback.onFailure(blimError);
                    }

                }catch (Exception e){
                    // Any exception lands here, including a ClassCastException when "data" is not
                    // an object. e.toString() adds the exception class name to the message, unlike
                    // the getMessage used by the login-type calls.
                    BlimError blimError = new BlimError().copy(null, null, e.toString());
                    userCallback.onFailure(blimError);
                }

            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });
    }

    /**
     * Has the same preconditions and response handling as registerSubscription; in addition, a
     * verified result marks the cached user active.
     */
    public void updateSubscription(final Context context, String planId, String subId, String subscriptionId, final UserCallback userCallback) {
        String initPoint = DataManager.getInstance().getInitPoint().getInitPoint();
        String sessionId = DataManager.getInstance().getUser().getSessionId();
        makeCall(new RequestBuilder().getUpdateSubscriptionRequest(planId, subId, initPoint, sessionId, subscriptionId), new InternalCallback() {
            @Override
            public void onSuccess(String success) {
                try {
                    String nameStatus = "";
                    // The cast throws ClassCastException when the top level is not an object, and
                    // the catch below reports it.
                    JsonObject jsonObj = (JsonObject) JsonParser.parseString(success);
                    JsonObject data = (JsonObject) jsonObj.get("data");
                    JsonElement jsonElement  = data.get("state");
                    if(jsonElement !=null && !jsonElement.toString().equalsIgnoreCase("null")){
                        nameStatus = jsonElement.getAsString();
                    }
                    String validationDetail = "";
                    JsonObject validationDetailDataInner = (JsonObject) jsonObj.get("data");
                    JsonElement detailJson  = validationDetailDataInner.get("validationDetail");
                    if(detailJson !=null && !detailJson.toString().equalsIgnoreCase("null")){
                        validationDetail = detailJson.getAsString();
                    }

                    if(nameStatus.equalsIgnoreCase("verified") ){

                        // The copy with ACTIVE status replaces the user both in memory and in
                        // storage, so the new status shows without refetching account info.
                        User user = DataManager.getInstance().getUser();
                        user = user.copyUserWithStatus(User.Status.ACCOUNT_STATUS_ACTIVE);
                        DataManager.getInstance().setUser(user);
                        UserUtils.saveUser(context, user);

                        userCallback.onSuccess(success);
                    }else{
                        BlimError blimError = new BlimError().copy(null, null, nameStatus+":"+validationDetail);
                        userCallback.onFailure(blimError);
                    }

                }catch (Exception e){
                    BlimError blimError = new BlimError().copy(null, null, e.toString());
                    userCallback.onFailure(blimError);
                }

            }

            @Override
            public void onFailure(BlimError blimError) {
                userCallback.onFailure(blimError);
            }
        });
    }

    /**
     * Returns false when the flag has never been saved.
     */
    public static boolean getUserNetworkPreference(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(KEY_ENABLE_WATCH_CONTENT_OVER_MOBILE_NETWORK, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_ENABLE_WATCH_CONTENT_OVER_MOBILE_NETWORK, false);
    }

    public static void saveUserNetworkPreference(final Context context, boolean newValue) {
        final SharedPreferences sp = context.getSharedPreferences(KEY_ENABLE_WATCH_CONTENT_OVER_MOBILE_NETWORK, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_ENABLE_WATCH_CONTENT_OVER_MOBILE_NETWORK, newValue);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read of the getter sees the new value.
        editor.apply();
    }

    public static boolean getUserDownloadNetworkPreference(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences(KEY_ENABLE_DOWNLOAD_CONTENT_OVER_MOBILE_NETWORK, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_ENABLE_DOWNLOAD_CONTENT_OVER_MOBILE_NETWORK, false);
    }

    public static void saveUserDownloadNetworkPreference(final Context context, boolean newValue) {
        final SharedPreferences sp = context.getSharedPreferences(KEY_ENABLE_DOWNLOAD_CONTENT_OVER_MOBILE_NETWORK, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_ENABLE_DOWNLOAD_CONTENT_OVER_MOBILE_NETWORK, newValue);
        editor.apply();
    }
}
