/*
 * Handles the result of a registration request for the TV register fragment and, on success,
 * chains two more steps: an init-point request and a subscription account check. RegisterCallback
 * reports failures by showing a dialog or error text. On success it creates InitPointCallback,
 * whose own success starts SubscriptionGate with a SubscriptionCallback. Each nested callback
 * holds its parent so it can reach the fragment and context. The progress bar is hidden where most
 * paths through this chain end.
 */
package app.tv.screens

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.common.iab.SubscriptionGate
import com.braveno.tv.fragments.RegisterFragment
import com.braveno.tv.fragments.OkClickAction
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * fragmentHost gives access to the fragment, which supplies the analytics screen name, error
 * display and navigation; context is used to format error text with the app version.
 */
class RegisterCallback (
        val context: Context,
        val fragmentHost: OkClickAction
) : UserManager.UserCallback {

    override fun onFailure(e: BlimError?) {
        Log.e("RegisterFragment", "Registration Failure: $e")

        // A message containing this fixed text gets its own dialog instead of the generic error
        // path; the check is a plain substring match.
        if(e!!.message?.contains("Tu correo electr\\u00f3nico ya est\\u00e1 en uso.") == true){
            BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, mapOf("eventName" to "registerFail", "code" to "90018"), fragmentHost.fragment.screenName)
            fragmentHost.fragment.activity?.runOnUiThread {
                val alertDialog = AlertDialog.Builder(fragmentHost.fragment.activity!!)
                alertDialog.setTitle(R.string.msg_registration_error_repeated_mail_title)
                alertDialog.setMessage(R.string.msg_registration_error_repeated_mail_message)
                // Confirming pops every entry off the activity's back stack, because a null name
                // with POP_BACK_STACK_INCLUSIVE clears it all; the negative button only dismisses.
                alertDialog.setPositiveButton(R.string.msg_registration_error_repeated_mail_positive){ _: DialogInterface, _: Int ->
                    fragmentHost.fragment.activity?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                alertDialog.setNegativeButton(R.string.msg_registration_error_repeated_mail_negative, DismissListener.DISMISS_LISTENER)
                alertDialog.setCancelable(true)
                alertDialog.show()
            }
        } else {
            val message = e.message
            // The remaining cases are tested in order: null or empty text, then an updateRequired
            // marker, then a JSON body. Each case except updateRequired fires its own analytics
            // code.
            if(message.isNullOrEmpty()){
                BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, mapOf("eventName" to "registerFail", "code" to "90019"), fragmentHost.fragment.screenName)
                RegisterFragment.showError(fragmentHost.fragment, TextFormatter.addAppVersion(R.string.msg_error_register_fail_empty_tv, context))
            }else if (message.contains("updateRequired")) {
                RegisterFragment.showError(fragmentHost.fragment, fragmentHost.fragment.getString(R.string.msg_login_error_message_outdated))
            } else {
                try {
                    // Expects text shaped like {"messages":[{"value":...}]} and shows the first
                    // value. A non-JSON string, a missing key, an empty array or a non-object
                    // entry throws and lands in the catch. The value is a JsonElement, so a string
                    // value such as Bad is appended with its JSON quotes as "Bad".
                    val doc = Gson().fromJson(message, JsonElement::class.java)
                    val err = doc.asJsonObject
                    val arr = err.getAsJsonArray("messages")
                    val obj = arr.get(0)
                    val value = obj.asJsonObject.get("value")
                    RegisterFragment.showError(fragmentHost.fragment, fragmentHost.fragment.getString(R.string.msg_error_general) + " : " + value)
                    BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, mapOf("eventName" to "registerFail", "code" to "90020"), fragmentHost.fragment.screenName)
                } catch (xcp: Exception) {
                    BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, mapOf("eventName" to "registerFail", "code" to "90021"), fragmentHost.fragment.screenName)
                    RegisterFragment.showError(fragmentHost.fragment, TextFormatter.addAppVersion(R.string.msg_error_register_fail_excep_tv, context))
                }
            }
        }
        // Runs after every failure branch, including the dialog case.
        RegisterFragment.setProgressVisibility(fragmentHost.fragment, View.GONE)
    }

    /**
     * Success does not end the flow: a new UserManager requests the init point, and the progress
     * bar stays visible until a later callback hides it.
     */
    override fun onSuccess(value: String?) {
        Log.d("RegisterFragment", "Registration Success: $value")
        val um = UserManager()
        val initPointCallback = InitPointCallback(this)
        um.getInitPoint(initPointCallback)
    }

    /**
     * InitPoint call back.
     */
    class InitPointCallback (val registerCallback: RegisterCallback) : UserManager.UserCallback {
        /**
         * An init-point failure ends the chain with a versioned error and hides the progress bar.
         */
        override fun onFailure(e: BlimError?) {
            BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, mapOf("eventName" to "registerFail", "code" to "90022"), registerCallback.fragmentHost.fragment.screenName)
            Log.e("RegisterFragment", "InitPoint Failure: $e")
            RegisterFragment.showError(registerCallback.fragmentHost.fragment, TextFormatter.addAppVersion(R.string.msg_error_register_init_tv, registerCallback.context))
            RegisterFragment.setProgressVisibility(registerCallback.fragmentHost.fragment, View.GONE)
        }

        override fun onSuccess(value: String?) {
            Log.d("RegisterFragment", "InitPoint Success: $value")
            val context = registerCallback.fragmentHost.fragment.context
            // If the fragment is no longer attached, the chain stops here and the progress bar is
            // left as it is.
            if (context != null) {
                SubscriptionGate.instance.retrieveAccountAndStart(false, "Register Screen TV", context, SubscriptionCallback(context, this))
            }
        }

        /**
         * Final step of the chain: every outcome hides the progress bar. Success and not-paid both
         * navigate through goToInit, while errors keep the user on this screen.
         */
        class SubscriptionCallback(val context: Context, val initPointCallback: InitPointCallback) : SubscriptionGate.GateCallback {

            override fun onSuccess2() {
                RegisterFragment.setProgressVisibility(initPointCallback.registerCallback.fragmentHost.fragment, View.GONE)
                RegisterFragment.goToInit(initPointCallback.registerCallback.fragmentHost.fragment)
            }

            override fun onError(subCode: Int, retry:Boolean) {
                RegisterFragment.setProgressVisibility(initPointCallback.registerCallback.fragmentHost.fragment, View.GONE)

                // With retry set, ShowAlertTask is posted to the main looper after 500 ms in place
                // of the error text. Otherwise the shown error includes subCode.
                if(retry) {
                    Handler(Looper.getMainLooper()).postDelayed(ShowAlertTask(initPointCallback.registerCallback.fragmentHost.fragment), 500)
                }else {
                    RegisterFragment.showError(
                        initPointCallback.registerCallback.fragmentHost.fragment,
                        TextFormatter.addAppVersionAndSubCode(R.string.msg_error_google_tv_register, subCode, context)
                    )
                }
            }

            override fun onNotPaid() {
                RegisterFragment.setProgressVisibility(initPointCallback.registerCallback.fragmentHost.fragment, View.GONE)
                RegisterFragment.goToInit(initPointCallback.registerCallback.fragmentHost.fragment)
            }
        }
    }

}
