/*
 * Shows the account's profiles in a grid and, when one is tapped, asks for it to become the active
 * profile, then restarts the app at InitActivity on success. The adapter's onProfileSelected
 * callback drives the flow: it logs an analytics event, shows progress, subscribes to
 * SetProfileActiveAction and handles the result. On failure it either offers a dialog for a
 * profile that no longer exists, restarts for a session error, or reveals the general error
 * layout. All subscriptions share one CompositeSubscription that is cleared in onDestroyView, and
 * ButterKnife binding in onCreateView must happen before onViewCreated uses the bound views.
 */
package com.braveno.mobile.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import app.callbacks3.ProfileProgressRunnable
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.common.utils.ProfilesListManager
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.adapters.ProfileSelectionRecyclerViewAdapter
import com.braveno.mobile.views.WrapContentGridLayoutManager
import api.actions.SetProfileActiveAction
import rx.subscriptions.CompositeSubscription
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import rx.subscribeWhole
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift

class ProfileSelectionFragment : Fragment() {
    /**
     * Passed as the screen argument to every analytics event fired here.
     */
    val screenName = "Select Profile Screen"
    /**
     * Holds the retry-click and profile-switch subscriptions so that clearing it in onDestroyView
     * stops their callbacks from reaching views that no longer exist.
     */
    val disposables = CompositeSubscription()

    @BindView(R.id.layout_general_error)
    lateinit var linearLayoutGeneralError: LinearLayout

    @BindView(R.id.recyclerview_profiles)
    lateinit var recyclerViewProfiles: RecyclerView

    /**
     * Nullable, unlike the other bound views, so that setProgressVisibility can return early when
     * no progress view was bound.
     */
    @BindView(R.id.progress_bar)
    @JvmField
    var progressBar: RelativeLayout? = null

    /**
     * Read once, on first use; it is false when there are no arguments or the key is absent. When
     * true, tapping the already active profile does nothing.
     */
    private val fromProfileFlag by lazy { this.arguments?.getBoolean("fromProfile", false) ?: false }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val fragment = inflater.inflate(R.layout.fragment_profie_selection, container, false)
        // Fills the lateinit view fields from the inflated layout; any access to them before this
        // line throws.
        ButterKnife.bind(this, fragment)

        (fragment.findViewById<Button>(R.id.button_error_general_retry)!! as Button).run {
            // Retry only hides the error layout, leaving the profile grid in place so the user can
            // tap a profile again.
            disposables.add(RxView.clicks(this).subscribe {
                (linearLayoutGeneralError).visibility = View.GONE
            })
        }

        // Hides the host activity's menu while profiles are being chosen, if that view exists.
        this.activity?.findViewById<ConstraintLayout>(R.id.menu_parent)?.visibility = View.GONE


        return fragment
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On a tablet there is one column per profile, so 3 profiles fill a single row of 3; on a
        // phone there are always 2 columns, so 3 profiles take 2 rows.
        val gridLayoutManager =
            WrapContentGridLayoutManager(
                context,
                if (TrackingManager.getInstance().isTablet) {
                    ProfilesListManager.profiles.size
                } else {
                    2
                }
            )
        recyclerViewProfiles.isNestedScrollingEnabled = false

        recyclerViewProfiles.layoutManager = gridLayoutManager
        val adapter =
            ProfileSelectionRecyclerViewAdapter(
                context,
                ProfilesListManager.profiles
            )
        adapter.onProfileSelected = { profileId ->


            if (fromProfileFlag && (profileId == ProfilesListManager.currentProfile?.id)) {
                // The selected profile is already the active one
            } else {
                // Logged before the request, so every attempt is recorded whatever its outcome.
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "trySwitchProfile", "profileId" to profileId), screenName)

                // 0 is View.VISIBLE; the onError and onComplete handlers later pass 8, View.GONE,
                // to hide it again.
                setProgressVisibility(0)
                // The request is added to disposables, which onDestroyView clears.
                disposables.add(Observable.unsafeCreate(OnSubscribeLift(SetProfileActiveAction(profileId), OperatorOnBackpressureBuffer.instance())).subscribeWhole(
                    onNext = {
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "switchProfileSuccess", "profileId" to profileId), screenName)

                        // When a profile is succesfully selected, InitActivty must be started
                        restartToInit()
                    },
                    onError = {
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "switchProfileFail", "profileId" to profileId), screenName)

                        val profile = ProfilesListManager.profiles
                            .firstOrNull { it.id == profileId }
                        val profileDoesntExistMessage = it.message
                        if (profileDoesntExistMessage != null && profileDoesntExistMessage.contains("not exist") && profile != null) {
                            // The dialog needs a host activity; if the fragment is detached
                            // nothing is shown, but the progress bar is still hidden below.
                            activity?.let { act ->
                                val messageDialog = MessageDialog(act)
                                // Avatar and name fall back to empty strings when the profile
                                // lacks them.
                                messageDialog.showMetadata(
                                    mapOf(
                                        "type" to "text_profile",
                                        "header" to act.getString(R.string.profiles_does_not_exist_title),
                                        "message" to act.getString(R.string.profiles_does_not_exist_message),
                                        "imageUrl" to (profile.avatar ?: ""),
                                        "imageTitle" to (profile.name ?: "")
                                    )
                                )

                                val okString =
                                    act.getString(R.string.profiles_does_not_exist_ok)

                                // Acknowledging the missing profile restarts the app, just as a
                                // successful switch does.
                                messageDialog.showOption(okString) { restartToInit() }
                                messageDialog.show()
                            }
                        } else {

                            // Stays true unless the error is recognised as a session error, which
                            // leads to a restart instead of an inline message.
                            var showGeneralError = true
                            try {
                                // A session error is a BlimThrowable whose response code is 401,
                                // or whose message contains the invalid-session text.
                                if (it is BlimThrowable && (it.error?.response?.code == 401 ||
                                    it.message?.contains("You are using an invalid session.") == true)
                                ) {
                                    try {
                                        restartToInit()
                                        showGeneralError = false
                                    } catch (e: IllegalStateException) {
                                        e.printStackTrace()
                                        showGeneralError = false
                                    }
                                }
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                            if (showGeneralError) {
                                (linearLayoutGeneralError).visibility = View.VISIBLE
                            }
                        }
                        setProgressVisibility(8)

                    }, onComplete = {
                        setProgressVisibility(8)
                    }
                ))
            }
        }

        recyclerViewProfiles.adapter = adapter
    }

    /**
     * Does nothing when the fragment has no activity. The clear-task and new-task flags make
     * InitActivity the root of a fresh task, and finishing the current activity removes it as
     * well.
     */
    private fun restartToInit() {
        (this as? Fragment)?.activity?.let { activity ->
            activity.startActivity(
                Intent(
                    activity.applicationContext,
                    InitActivity::class.java
                ).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            )
            activity.finish()
        }
    }

    /**
     * Lint's visibility-constant check is suppressed because callers pass plain ints, 0 or 8.
     */
    @SuppressLint("WrongConstant")
    private fun setProgressVisibility(visibility: Int) {
        try {
            if (this.progressBar == null) return
            // Posting through runOnUiThread applies the change on the UI thread whichever thread
            // the Rx callback runs on; when the fragment has no activity, nothing runs.
            activity?.runOnUiThread(ProfileProgressRunnable(this, visibility))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
