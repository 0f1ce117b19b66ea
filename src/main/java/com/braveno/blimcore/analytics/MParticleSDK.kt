/*
 * Sends the app's analytics actions to the mParticle SDK. fireEvent routes each SDKFeature either
 * to an mParticle identity call (identify, login or logout) or to logEvent. The identity branches
 * copy a fixed set of keys from extras into a new map and call fireEvent again as CustomEvent, so
 * every logged event passes through the CustomEvent branch. The extras map is changed in place,
 * and a failed identity request retries with that same map. Retry counters and the
 * isIdentifyRunning flag are instance state shared by calls and their async listeners.
 */
package com.braveno.blimcore.analytics

import android.content.Context

import com.braveno.blimcore.data.models.user.User
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApi
import com.mparticle.identity.IdentityApiRequest
import com.mparticle.identity.IdentityHttpResponse
import com.mparticle.identity.MParticleUser
import com.mparticle.identity.TaskFailureListener

class MParticleSDK(
    id: Int,
    name: String,
    sdkFeatures: List<SDKFeature>,
    context: Context?
): AnalyticsSDKContract(id, name, sdkFeatures, context) {

    /**
     * Set before an identify request starts and cleared on its success or failure; while it is
     * set, further Identify calls return at once, but AccountCreation still goes ahead.
     */
    private var isIdentifyRunning = false
    /**
     * Incremented on each identify attempt and compared in the failure listener: the first attempt
     * makes it 1, a failure retries (1 < 2), the retry makes it 2, and a second failure stops (2 <
     * 2 is false).
     */
    private var identifyRetryCount = 0
    /**
     * Counts login attempts the same way, against LOGIN_MAX_RETRIES.
     */
    private var loginRetryCount = 0
    /**
     * Counts logout attempts against LOGOUT_MAX_RETRIES and is set back to 0 at the start of each
     * Login call.
     */
    private var logoutRetryCount = 0
    private val IDENTIFY_MAX_RETRIES = 2
    private val LOGIN_MAX_RETRIES = 2
    private val LOGOUT_MAX_RETRIES = 2


    /**
     * Read again on every access, so it gives whichever user mParticle holds at that moment; null
     * when mParticle is not started or has no Identity API.
     */
    private val mParticleUser: MParticleUser?
        get() {
            val mParticle = MParticle.getInstance()
            if (mParticle == null) return null
            val identityApi = mParticle.Identity()
            if (identityApi == null) return null
            return identityApi.currentUser
        }

    /**
     * Starts each identity request from the current user when there is one, otherwise from an
     * empty user; callers then add the customer id.
     */
    private val identityRequestBuilder: IdentityApiRequest.Builder
        get() {
            return if (mParticleUser != null) {
                IdentityApiRequest.withUser(mParticleUser)
            } else IdentityApiRequest.withEmptyUser()
        }

    /**
     * Both calls are skipped through the safe calls when MParticle.getInstance() returns null.
     */
    override fun configSDK() {
        MParticle.getInstance()?.Messaging()?.enablePushNotifications("YOUR_FCM_SENDER_ID")
        MParticle.getInstance()?.Messaging()?.displayPushNotificationByDefault(true)
    }

    /**
     * Forwards the given feature to mParticle
     *
     * @param feature SDKFeature
     * @param extras Map<String, Any?>
     * @return Unit
     */
    override fun fireEvent(feature: SDKFeature, extras: MutableMap<String, Any?>) {
        // A value stored under eventType must be a CustomEventType; without that key the type
        // defaults to Other. The key is then removed so it is not sent as an event attribute.
        val eventTypeTemp = if (extras.containsKey("eventType")) { extras["eventType"] as CustomEventType } else { CustomEventType.Other }
        extras.remove("eventType")
        when(feature) {
            // Identify and AccountCreation share one path; they differ only in the running guard
            // and in AccountCreation logging an event even when the user is already identified.
            SDKFeature.Identify, SDKFeature.AccountCreation -> {
                if(feature == SDKFeature.Identify && isIdentifyRunning) return
                val user1 = extras["user"]
                // Nothing happens unless extras holds a User under the user key.
                if (user1 is User && user1 != null) {
                    // The user counts as identified when the current mParticle user has any
                    // identities and its CustomerId identity equals user1.id.
                    val isAlreadyIdentified = (MParticle.getInstance()?.Identity()?.currentUser?.userIdentities?.isNotEmpty() == true &&
                        MParticle.getInstance()?.Identity()?.currentUser?.userIdentities?.get(MParticle.IdentityType.CustomerId) == user1.id)
                    if (isAlreadyIdentified) {

                        // Compares string forms, so a missing attribute reads as "null" and gets
                        // overwritten; the attribute is written only when the text differs.
                        if ("${MParticle.getInstance()?.Identity()?.currentUser?.userAttributes?.get("userStatus")}" != "${user1.status}")  MParticle.getInstance()?.Identity()?.currentUser?.setUserAttribute("userStatus", "${user1.status}")

                        if (feature == SDKFeature.AccountCreation) {
                            val eventNameTemp = extras["eventName"]
                            // This map has no eventType key, so the nested CustomEvent call logs
                            // with type Other.
                            val eventAttributes = mutableMapOf<String, Any?>("eventName" to eventNameTemp, "userStatus" to "${user1.status}")
                            if (extras.containsKey("type")) eventAttributes["type"] = extras["type"]
                            if (extras.containsKey("platform")) eventAttributes["platform"] = extras["platform"]
                            if (extras.containsKey("msoId")) eventAttributes["msoId"] = extras["msoId"]
                            if (extras.containsKey("msoDisplayName")) eventAttributes["msoDisplayName"] = extras["msoDisplayName"]
                            if (extras.containsKey("from")) eventAttributes["from"] = extras["from"]
                            if (extras.containsKey("code")) eventAttributes["code"] = extras["code"]
                            if (extras.containsKey("text")) eventAttributes["text"] = extras["text"]
                            if (extras.containsKey("paymentMethod")) eventAttributes["paymentMethod"] = extras["paymentMethod"]
                            fireEvent(SDKFeature.CustomEvent, eventAttributes)
                        }

                    } else {
                        identifyRetryCount++
                        isIdentifyRunning = true
                        MParticle.getInstance()?.Identity()?.identify(identityRequestBuilder.customerId(user1.id).build())
                            ?.addFailureListener(object : TaskFailureListener {
                                override fun onFailure(response: IdentityHttpResponse?) {
                                    isIdentifyRunning = false
                                    if (identifyRetryCount < IDENTIFY_MAX_RETRIES) {
                                        // eventType was removed above, so it is put back to give
                                        // the retry the same type; the retry reuses this same
                                        // extras map, including user.
                                        extras["eventType"] = eventTypeTemp
                                        fireEvent(feature, extras)
                                    }
                                }
                            })?.addSuccessListener { it ->
                                it.user.setUserAttribute("userStatus", "${user1.status}")
                                // On success the status attribute is set on the user from the
                                // response, then the same listed keys as in the AccountCreation
                                // path are copied.
                                val eventNameTemp = extras["eventName"]
                                val eventAttributes = mutableMapOf<String, Any?>("eventName" to eventNameTemp, "userStatus" to "${user1.status}")
                                if (extras.containsKey("type")) eventAttributes["type"] = extras["type"]
                                if (extras.containsKey("platform")) eventAttributes["platform"] = extras["platform"]
                                if (extras.containsKey("msoId")) eventAttributes["msoId"] = extras["msoId"]
                                if (extras.containsKey("msoDisplayName")) eventAttributes["msoDisplayName"] = extras["msoDisplayName"]
                                if (extras.containsKey("from")) eventAttributes["from"] = extras["from"]
                                if (extras.containsKey("code")) eventAttributes["code"] = extras["code"]
                                if (extras.containsKey("text")) eventAttributes["text"] = extras["text"]
                                if (extras.containsKey("paymentMethod")) eventAttributes["paymentMethod"] = extras["paymentMethod"]
                                // Cleared before the nested fireEvent, so later Identify calls are
                                // no longer blocked.
                                isIdentifyRunning = false
                                fireEvent(SDKFeature.CustomEvent, eventAttributes)
                            }
                    }
                }
            }
            SDKFeature.Login -> {
                // Each login starts a fresh logout retry count.
                logoutRetryCount = 0
                val user1 = extras["user"]
                if (user1 is User && user1 != null) {
                    val isAlreadyIdentified = (MParticle.getInstance()?.Identity()?.currentUser?.userIdentities?.isNotEmpty() == true &&
                        MParticle.getInstance()?.Identity()?.currentUser?.userIdentities?.get(MParticle.IdentityType.CustomerId) == user1.id)
                    if (isAlreadyIdentified) {
                        // Already identified, nothing to do here
                    } else {
                        // Login has no in-flight guard, so each call that finds the user
                        // unidentified sends its own request.
                        loginRetryCount++
                        MParticle.getInstance()?.Identity()?.login(identityRequestBuilder.customerId(user1.id).build())
                            ?.addFailureListener(object : TaskFailureListener {
                                override fun onFailure(identityHttpResponse: IdentityHttpResponse?) {
                                    // Neither branch of this check takes any action; only the
                                    // retry check below affects behavior.
                                    if (identityHttpResponse != null && identityHttpResponse.httpCode != IdentityApi.UNKNOWN_ERROR) {
                                        when(identityHttpResponse.httpCode) {
                                            IdentityApi.THROTTLE_ERROR -> {
                                                // Do Nothing
                                            }
                                            else -> {
                                                // Do Nothing
                                            }
                                        }
                                    }
                                    // A retry fires only while loginRetryCount is below
                                    // LOGIN_MAX_RETRIES; with the counter at 1 after the first
                                    // attempt, one retry is made.
                                    if (loginRetryCount < LOGIN_MAX_RETRIES) {
                                        extras["eventType"] = eventTypeTemp
                                        fireEvent(feature, extras)
                                    }
                                }
                            })?.addSuccessListener { it ->
                                it.user.setUserAttribute("userStatus", "${user1.status}")
                                // Builds the same attribute map as the identify path and logs it
                                // as a CustomEvent.
                                val eventNameTemp = extras["eventName"]
                                val eventAttributes = mutableMapOf<String, Any?>("eventName" to eventNameTemp, "userStatus" to "${user1.status}")
                                if (extras.containsKey("type")) eventAttributes["type"] = extras["type"]
                                if (extras.containsKey("platform")) eventAttributes["platform"] = extras["platform"]
                                if (extras.containsKey("msoId")) eventAttributes["msoId"] = extras["msoId"]
                                if (extras.containsKey("msoDisplayName")) eventAttributes["msoDisplayName"] = extras["msoDisplayName"]
                                if (extras.containsKey("from")) eventAttributes["from"] = extras["from"]
                                if (extras.containsKey("code")) eventAttributes["code"] = extras["code"]
                                if (extras.containsKey("text")) eventAttributes["text"] = extras["text"]
                                if (extras.containsKey("paymentMethod")) eventAttributes["paymentMethod"] = extras["paymentMethod"]
                                fireEvent(SDKFeature.CustomEvent, eventAttributes)
                            }
                    }
                }
            }
            SDKFeature.Logout -> {
                logoutRetryCount++
                val eventAttributes = mutableMapOf<String, Any?>("eventName" to "logout")
                val user1 = extras["user"]
                // userStatus is added only when a User is passed; logout proceeds without one.
                if (user1 is User) eventAttributes["userStatus"] = "${user1.status}"
                if (extras.containsKey("type")) eventAttributes["type"] = extras["type"]
                if (extras.containsKey("platform")) eventAttributes["platform"] = extras["platform"]
                if (extras.containsKey("msoId")) eventAttributes["msoId"] = extras["msoId"]
                if (extras.containsKey("msoDisplayName")) eventAttributes["msoDisplayName"] = extras["msoDisplayName"]

                // The event is logged before the identity logout is requested; a retry after
                // failure runs this branch again and so logs the logout event again.
                fireEvent(SDKFeature.CustomEvent, eventAttributes)
                MParticle.getInstance()?.Identity()?.logout()
                    ?.addFailureListener(object : TaskFailureListener {
                        override fun onFailure(response: IdentityHttpResponse?) {
                            if (logoutRetryCount < LOGOUT_MAX_RETRIES) {
                                // Restores eventType for the retry, as in the identify path.
                                extras["eventType"] = eventTypeTemp
                                fireEvent(feature, extras)
                            }
                        }
                    })?.addSuccessListener { it ->
                        // Do Nothing
                    }
            }
            SDKFeature.CustomEvent -> {
                // Events without an eventName are dropped silently.
                if (extras["eventName"] != null) {

                    // user is removed so the User object is not passed on as an attribute.
                    if (extras.containsKey("user")) extras.remove("user")
                    val eventName = "${extras["eventName"]}"
                    // Maps each of the two CustomEventType values to the matching mParticle event
                    // type.
                    val eventType    = when(eventTypeTemp) {
                        CustomEventType.Other -> { MParticle.EventType.Other }
                        CustomEventType.Navigation -> { MParticle.EventType.Navigation }
                    }
                    val builder = MPEvent.Builder(eventName, eventType)
                    // eventName becomes the event's name, so it is removed and the remaining keys
                    // are sent as event info.
                    extras.remove("eventName")
                    builder.info(extras as Map<String, String>)
                    // No event is logged when mParticle is not started.
                    MParticle.getInstance()?.logEvent(builder.build())
                }
            }
            else -> {
                // Do Nothing
            }
        }
    }
}
