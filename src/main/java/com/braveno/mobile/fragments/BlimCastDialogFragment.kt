/*
 * Dialog that shows the connected cast device's name and dismisses itself when the receiver
 * reports the session ended, when session state events complete, or when the user taps close or
 * disconnect. Every Rx subscription made in onViewCreated goes into one CompositeSubscription,
 * which onDestroyView unsubscribes. A status request goes to the receiver once the view is set up
 * and again on each resume. Incoming cast messages are parsed as JSON and routed through
 * handleCastMessage.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import app.cast.CastMessageHandler
import app.cast.CastSessionManager
import com.google.android.gms.cast.framework.CastContext
import com.braveno.R
import org.json.JSONException
import org.json.JSONObject

class BlimCastDialogFragment : DialogFragment() {
    val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()

    @BindView(R.id.image_button_close)
    lateinit var imageViewClose: ImageView

    @BindView(R.id.text_cast_disconnect)
    lateinit var textViewDisconnect: TextView

    @BindView(R.id.text_device_name)
    lateinit var textViewDeviceTitle: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_blim_cast_dialog, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        // Cancelled before super so no message or click callback can reach views that are being
        // destroyed.
        subscriptions.unsubscribe()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The namespace is sent before the status command.
        CastSessionManager.sendNamespace()

        CastSessionManager.sendMessage("{\"command\":\"status\",\"value\": true}")
    }

    private fun handleCastMessage(json: JSONObject) {
        try {
            // getString throws when "type" is absent, and that is only logged. Types other than
            // "ended" and "disconnect" are ignored.
            val type = json.getString("type")
            when (type) {
                "ended", "disconnect" -> {
                    dismiss()
                }
            }
        } catch (e: JSONException) {
            Log.d("CAST", e.message.toString())
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // With no current session or device, the safe-call chain yields an empty title. An
            // IllegalStateException from the session manager closes the dialog instead.
            textViewDeviceTitle.text = CastSessionManager.currentSession?.castDevice?.friendlyName ?: ""
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
            dismiss()
        }

        // Messages arrive as strings. Malformed JSON prints a stack trace and is skipped, and the
        // stream's error and completion are ignored.
        subscriptions.add(
            CastMessageHandler.messages
                .subscribe({
                    try {
                        val jsonObject = JSONObject(it)
                        handleCastMessage(jsonObject)
                    } catch (jsonException: JSONException) {
                        jsonException.printStackTrace()
                    }
                }, {

                }, {

                }))

        // Only completion of the state stream dismisses the dialog; its items and errors are
        // ignored.
        subscriptions.add(
            CastSessionManager.stateEvents.subscribe({

            }, {

            }, {
                dismiss()
            }))

        subscriptions.add(
            RxView.clicks(imageViewClose).subscribe {
                dismiss()
            })

        subscriptions.add(
            RxView.clicks(textViewDisconnect).subscribe {
                // endCurrentSession(false) ends the session without asking the receiver to stop
                // casting. The call throws if the fragment is detached.
                CastContext.getSharedInstance(activity!!)
                    .sessionManager.endCurrentSession(false)
                dismiss()
            })

        CastSessionManager.sendMessage("{\"command\":\"status\",\"value\": true}")
    }
}
