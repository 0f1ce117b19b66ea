/*
 * Receives the outcome of a UserManager request that is tied to a stored ExoPlaybackException. On
 * success it asks SubscriptionGate to retrieve the account. If that passes, the decoder error for
 * the exception is shown; an error or an unpaid result pauses playback when payment is allowed and
 * otherwise hands over to showNextFragment. On failure it adds an error fragment over the player,
 * with a message that includes the app version.
 */
package com.braveno.tv.fragments

import app.tv.screens.PlayerErrorFragment
import com.braveno.R
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.common.iab.SubscriptionGate
import com.google.android.exoplayer2.ExoPlaybackException
import org.json.JSONException
import com.google.android.exoplayer2.SimpleExoPlayer as l0_2

class PlayerUserCallback(
    private val playerInstance: l0_2,
    private val fragment: BlimPlayerFragment,
    private val playbackException: ExoPlaybackException
) : UserManager.UserCallback {
    /**
     * The response string is never read: success alone starts the account check. Nothing happens
     * if the fragment has no activity.
     */
    override fun onSuccess(response: String) {
        try {
            fragment.activity?.let { activity ->
                SubscriptionGate.instance.retrieveAccountAndStart(true, "Blim Player Fragment", activity, object : SubscriptionGate.GateCallback {
                    override fun onSuccess2() {
                        playerInstance.playbackState.toString()
                        fragment.showDecoderError(playbackException)
                    }

                    // When payment is allowed, playback is paused on the UI thread, and the player
                    // screen is left by popping the back stack and then pressing back. An
                    // IllegalStateException from these steps is printed.
                    override fun onError(errorCode: Int, isSpecificError: Boolean) {
                        fragment.context?.let { context ->
                            try {
                                if (DataManager.getInstance().isAllowPayment(context)) {
                                    fragment.activity?.runOnUiThread {
                                        fragment.onPlaybackPaused()
                                    }
                                    fragment.activity?.supportFragmentManager?.popBackStack()
                                    fragment.activity?.onBackPressed()
                                } else {
                                    BlimPlayerFragment.showNextFragment(fragment)
                                }
                            } catch (ex: IllegalStateException) {
                                ex.printStackTrace()
                            }
                        }
                    }

                    // Makes the same decision as onError, except that when payment is allowed it
                    // only pauses and stays on the player.
                    override fun onNotPaid() {
                        fragment.context?.let { context ->
                            try {
                                if (DataManager.getInstance().isAllowPayment(context)) {
                                    fragment.activity?.runOnUiThread {
                                        fragment.onPlaybackPaused()
                                    }
                                } else {
                                    BlimPlayerFragment.showNextFragment(fragment)
                                }
                            } catch (ex: IllegalStateException) {
                                ex.printStackTrace()
                            }
                        }
                    }
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    /**
     * The error fragment is tagged "BlimPlayerFragment" and added to layout_fragment_container.
     * Committing after the state is saved throws IllegalStateException, which is caught and
     * printed.
     */
    override fun onFailure(error: BlimError?) {
        try {
            val message = TextFormatter.addAppVersion(R.string.sub_account_error_message, fragment.context)
            // Show different error screen
            fragment.s0().beginTransaction()
                    .add(R.id.layout_fragment_container, PlayerErrorFragment.newInstance(
                            fragment.getString(R.string.tv_player_error_title),
                            message,
                            null,
                            fragment.getString(R.string.button_player_continue_video)),
                            "BlimPlayerFragment")
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .commit()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

}
