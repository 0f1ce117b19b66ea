/*
 * Builds the settings screen: a header with the active profile or user, a horizontal profile
 * carousel, and rows that open sub-screens, web pages, a plan upsell or the logout dialog. Profile
 * state lives in the shared ProfilesListManager. onViewCreated settles the current profile and
 * hands the adapter that same list, then either loads profiles from the server or moves the
 * current one to the front, and finally acts on a pending profile deep link. Every click stream
 * and request goes into the CompositeSubscription, which onDestroyView ends. The companion helpers
 * are also called by the row click handlers and dialog listeners.
 */
package com.braveno.mobile.fragments

import app.player.PlayerControls
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Profile
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.utils.DeepLinkManager
import com.braveno.common.utils.ProfilesListManager
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.activities.MainActivity
import com.braveno.mobile.adapters.ProfileRecyclerViewAdapter
import com.braveno.mobile.views.WrapContentLinearLayoutManager
import rx.subscriptions.CompositeSubscription
import utils.DimensionUtils.dpToPx
import app.callbacks3.SettingsProgressVisibilityRunnable
import callbacks.ToolbarController
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import rx.functions.Action1
import rx.internal.operators.OnSubscribeLift
import rx.internal.operators.OperatorOnBackpressureBuffer
import api.actions.ProfilesAction
import api.actions.SetProfileActiveAction
import rx.subscribeWith

/**
 * Settings screen. The host activity must implement PlayerControls. View fields are bound by
 * ButterKnife in onCreateView and cleared in onDestroyView, so every use of them is null-safe.
 */
class SettingsFragment : Fragment() {

    /**
     * Comes from the host's getSource() in onAttach; refresh() is called near the end of
     * onViewCreated, after the action bar background is made transparent.
     */
    var toolbarListener: ToolbarController? = null
    /**
     * Holds every click and request subscription of the current view; onDestroyView unsubscribes
     * and nulls it, so a request started here is dropped once the view goes away.
     */
    var subscriptions: CompositeSubscription? = null
    @JvmField
    var menuSize: Int = 0

    /**
     * Sent as the screen of every analytics event here and in the click handlers, and passed to
     * showBlockedFeaturePlans.
     */
    val screenName: String = "Settings Screen"

    @JvmField @BindView(R.id.settings_title)
    var settingsTitle: TextView? = null

    @JvmField @BindView(R.id.settings_subtitle)
    var settingsSubtitle: TextView? = null

    @JvmField @BindView(R.id.downloads_layout)
    var downloadsLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.watchlist_layout)
    var watchlistLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.settings_layout)
    var settingsLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.help_layout)
    var helpLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.contact_layout)
    var contactsLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.privacy_layout)
    var privacyLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.terms_layout)
    var termsLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.end_session_layout)
    var endSessionLayout: RelativeLayout? = null

    @JvmField @BindView(R.id.settings_edit_profile)
    var editProfileImageView: View? = null

    @JvmField @BindView(R.id.layout_general_error)
    var linearLayoutGeneralError: LinearLayout? = null

    @JvmField @BindView(R.id.text_settings_version)
    var textViewVersion: TextView? = null

    @JvmField @BindView(R.id.profiles_recycler_view)
    var recyclerViewProfiles: RecyclerView? = null

    @JvmField @BindView(R.id.progress_bar)
    var progressBar: RelativeLayout? = null

    /**
     * Built in onViewCreated over the manager's own profile list, so in-place changes to that list
     * show after notifyDataSetChanged.
     */
    var profileAdapter: ProfileRecyclerViewAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement PlayerControls; any other host fails at attach with a
        // ClassCastException.
        if (context is PlayerControls) {
            toolbarListener = context.getSource()
        } else {
            throw ClassCastException("$context must implement PlayerControls.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscriptions = CompositeSubscription()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_settings, container, false)
        // Fills the @BindView fields from rootView; they stay null until this runs.
        ButterKnife.bind(this, rootView)
        // onDestroyView nulls the set, but a fragment coming back from the back stack gets a new
        // view without a new onCreate, so the set is made again here.
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }

        // Left padding is 20dp and bottom padding is menuSize; the mini-player listener below
        // recomputes the same padding with its height added.
        textViewVersion?.setPadding(dpToPx(20), NO_OFFSET, NO_OFFSET, NO_OFFSET + menuSize)
        val fragmentManager =
            (activity as? FragmentActivity?)?.supportFragmentManager
        val fragment = fragmentManager?.findFragmentByTag(getString(R.string.tag_cast_mini_player))
        // Only applies when a cast mini-player fragment is found by its tag; otherwise the padding
        // stays as set above.
        if (fragment is BlimCastMiniPlayerFragment) {
            fragment.visibilityListener = object :
                BlimCastMiniPlayerFragment.VisibilityListener {
                override fun onVisibilityChanged(visible: Boolean) {
                    // For example, with menuSize 150 and the mini-player shown, the bottom padding
                    // is 150 + dpToPx(72); when it is hidden the padding goes back to 150.
                    val paddingCastPlayer = if (visible) {
                        dpToPx(72)
                    } else {
                        NO_OFFSET
                    }
                    textViewVersion?.setPadding(
                        dpToPx(20),
                        NO_OFFSET,
                        NO_OFFSET,
                        NO_OFFSET + menuSize + paddingCastPlayer
                    )
                }
            }
        }

        val buttonErrorGeneral =
            rootView.findViewById<Button>(R.id.button_error_general_retry)
        // Retry only hides the general error panel shown after a failed profile switch; it does
        // not send the request again.
        subscriptions?.add(
            RxView.clicks(buttonErrorGeneral!!)
                .subscribe(Action1<Void> { linearLayoutGeneralError?.visibility = View.GONE })
        )
        return rootView
    }

    override fun onDestroyView() {
        settingsTitle = null
        settingsSubtitle = null
        downloadsLayout = null
        watchlistLayout = null
        settingsLayout = null
        helpLayout = null
        contactsLayout = null
        privacyLayout = null
        termsLayout = null
        endSessionLayout = null
        editProfileImageView = null
        linearLayoutGeneralError = null
        textViewVersion = null
        recyclerViewProfiles = null
        progressBar = null
        profileAdapter = null

        // Ends the click streams and any profile request still running, so their callbacks no
        // longer reach the released views.
        subscriptions?.unsubscribe()
        subscriptions = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The carousel lays profiles out horizontally in normal, not reversed, order.
        recyclerViewProfiles?.layoutManager = WrapContentLinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // Picks a current profile when none is set: the only profile if there is exactly one,
        // otherwise the first with isDefault == 1, otherwise none. For example, [A(isDefault 0),
        // B(isDefault 1)] gives B, and an empty list gives null.
        if (ProfilesListManager.currentProfile == null) {
            ProfilesListManager.currentProfile =
                if (ProfilesListManager.profiles.size == 1) ProfilesListManager.profiles[0]
                else ProfilesListManager.profiles.firstOrNull { it.isDefault == 1 }
        }

        ProfilesListManager.currentProfile?.let {
            // A known current profile with an empty list becomes a one-item list, on a fresh
            // ArrayList so the MutableList casts below work on it.
            if (ProfilesListManager.profiles.isEmpty()) {
                ProfilesListManager.profiles = arrayListOf()
                (ProfilesListManager.profiles as MutableList<Profile>).add(it)
            }
        }
        // The edit icon shows only with the profiles privilege and a current profile to edit.
        if (editProfileImageView != null) {
            editProfileImageView?.visibility =
                if (PrivilegesUtils.isProfilesAvailable(context) && ProfilesListManager.currentProfile != null) View.VISIBLE else View.GONE
        }
        // Hidden while there are no profiles; handleProfilesLoaded shows it once a fetch fills the
        // list.
        recyclerViewProfiles?.visibility =
            if (ProfilesListManager.profiles.isNotEmpty()) View.VISIBLE else View.GONE

        // The adapter gets the manager's list instance itself; later reordering and
        // handleProfilesLoaded change that instance in place and then notify the adapter.
        profileAdapter = ProfileRecyclerViewAdapter(
            activity!!,
            ProfilesListManager.profiles,
            ProfilesListManager.currentProfile,
            menuSize
        ).apply {
            // Switching profile logs the attempt, shows the progress overlay, then asks the server
            // to make profileId active. Success logs again and restarts the app through
            // InitActivity; the error and completion callbacks both hide the progress again.
            onProfileSelectedListener = { profileId ->
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent, mapOf(
                        Pair("eventName", "trySwitchProfile"),
                        Pair("profileId", profileId)
                    ), screenName
                )
                setProgressVisibility(this@SettingsFragment, View.VISIBLE)
                subscriptions?.add(
                    subscribeWith(
                        Observable.unsafeCreate(
                            OnSubscribeLift(SetProfileActiveAction(profileId), OperatorOnBackpressureBuffer.instance())
                        ),
                        {
                            BlimAnalytics.fireEvent(
                                SDKFeature.CustomEvent,
                                mapOf(
                                    Pair("eventName", "switchProfileSuccess"),
                                    Pair("profileId", profileId)
                                ),
                                screenName
                            )
                            restartApp(this@SettingsFragment)
                        },
                        {
                            BlimAnalytics.fireEvent(
                                SDKFeature.CustomEvent,
                                mapOf(
                                    Pair("eventName", "switchProfileFail"),
                                    Pair("profileId", profileId)
                                ),
                                screenName
                            )
                            // Chooses between a specific reaction and the generic error panel;
                            // each case handled below clears it.
                            var showGeneralError = true
                            val selectedProfile =
                                ProfilesListManager.profiles.firstOrNull { it.id == profileId }
                            // A message containing "not exist" for a profile still in the local
                            // list opens a dialog with that profile's avatar and name; its OK
                            // button restarts the app through ProfileDialogOkListener.
                            if (it.message?.contains("not exist") == true && selectedProfile != null) {
                                showGeneralError = false
                                activity?.let { activity ->
                                    MessageDialog(activity).apply {
                                        showMetadata(
                                            mapOf(
                                                Pair("type", "text_profile"),
                                                Pair(
                                                    "header",
                                                    activity.getString(R.string.profiles_does_not_exist_title)
                                                ),
                                                Pair(
                                                    "message",
                                                    activity.getString(R.string.profiles_does_not_exist_message)
                                                ),
                                                Pair(
                                                    "imageUrl",
                                                    selectedProfile.avatar ?: ""
                                                ),
                                                Pair(
                                                    "imageTitle",
                                                    selectedProfile.name ?: ""
                                                ),
                                            )
                                        )
                                        showOption(
                                            activity.getString(R.string.profiles_does_not_exist_ok),
                                            ProfileDialogOkListener(fragment = this@SettingsFragment)
                                        )
                                        show()
                                    }
                                }
                            } else {
                                try {
                                    if (it is BlimThrowable) {
                                        // A 401 response or an invalid-session message restarts
                                        // the app instead of showing the panel; any other error,
                                        // including one that is not a BlimThrowable, leaves
                                        // showGeneralError true.
                                        if (it.error?.response?.code == 401 || it.message?.contains("You are using an invalid session.") == true) {
                                            showGeneralError = false
                                            restartApp(this@SettingsFragment)
                                        }
                                    }
                                } catch (ise: IllegalStateException) {
                                    ise.printStackTrace()
                                }
                            }
                            if (showGeneralError) {
                                linearLayoutGeneralError?.visibility = View.VISIBLE
                            }
                            // Hidden here as well as in the completion callback, because an Rx
                            // stream that errors never completes.
                            setProgressVisibility(this@SettingsFragment, View.GONE)
                        },
                        {
                            setProgressVisibility(this@SettingsFragment, View.GONE)
                        }
                    )
                )
            }
            // The add button logs navigation and opens the profile screen with no profile, which
            // is the create case; handleDeepLink reuses this for a "create" link.
            onAddTapped = {
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent, mapOf(
                        Pair("eventType", CustomEventType.Navigation),
                        Pair("eventName", "navAddProfile")
                    ), screenName
                )
                openProfileFragment(null)
            }
        }
        recyclerViewProfiles?.adapter = profileAdapter

        editProfileImageView?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(Action1<Void> {
                    // Mutable so profileId is added only when the current profile has one.
                    val eventData = mutableMapOf<String, Any?>(
                        Pair("eventType", CustomEventType.Navigation),
                        Pair("eventName", "navEditProfile")
                    )
                    ProfilesListManager.currentProfile?.id?.let {
                        eventData["profileId"] = it
                    }
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, eventData, screenName)
                    // Opens the current profile for editing, never with the delete flag.
                    openProfileFragment(ProfilesListManager.currentProfile, false)
                })
            )
        }

        // Downloads
        downloadsLayout?.visibility = View.VISIBLE
        downloadsLayout?.findViewById<TextView>(R.id.settings_text)?.setText(R.string.msg_settings_downloads_v2)
        downloadsLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(Action1<Void> {
                    // Without the downloads privilege the tap logs a blocked-feature event with
                    // the user tier and shows the plans screen; that path casts the host to
                    // MainActivity.
                    if (!PrivilegesUtils.isDownloadsAvailable()) {
                        BlimAnalytics.fireEvent(
                            SDKFeature.CustomEvent, mapOf(
                                Pair("eventName", "tapOnBlockedFeature"),
                                Pair("featureKey", "download"),
                                Pair(
                                    "userTier",
                                    PrivilegesUtils.getUserTier(activity)
                                )
                            ), screenName
                        )
                        (activity as MainActivity).showBlockedFeaturePlans(screenName)
                    } else {
                        activity?.let {
                            // No navigation happens while the activity is finishing.
                            if (!it.isFinishing) {

                                val eventData = mapOf(
                                    Pair("eventType", CustomEventType.Navigation),
                                    Pair("eventName", "navDownloaded")
                                )
                                BlimAnalytics.fireEvent(
                                    SDKFeature.CustomEvent,
                                    eventData,
                                    screenName
                                )


                                // Carries this screen's menuSize so the downloads screen gets the
                                // same bottom offset.
                                val settingsDownloadsFragment = SettingsDownloadsFragment().apply {
                                    this.menuSize = this@SettingsFragment.menuSize
                                }
                                // commit throws IllegalStateException after the activity has saved
                                // its state; it is caught and printed, so a late tap does nothing.
                                try {
                                    activity?.let {
                                        it.supportFragmentManager.commit {
                                            setCustomAnimations(
                                                R.anim.slide_up_from_bottom,
                                                R.anim.slide_null,
                                                R.anim.slide_null,
                                                R.anim.slide_down_to_bottom
                                            )
                                            // add, not replace, so the settings screen stays in
                                            // the container under the sub-screen. The four
                                            // animations are enter, exit, pop enter and pop exit,
                                            // so the page slides up on open and down on Back.
                                            add(
                                                R.id.fragment_main_container,
                                                settingsDownloadsFragment,
                                                "SettingsDownloadsFragment"
                                            )
                                            addToBackStack("SettingsDownloadsFragment")
                                        }
                                    }
                                } catch (ise: IllegalStateException) {
                                    ise.printStackTrace()
                                }
                            }
                        }
                    }
                })
            )
        }
        // The lock icon is set once when the view is built, from the same privilege check the tap
        // uses.
        if (!PrivilegesUtils.isDownloadsAvailable()) {
            downloadsLayout?.findViewById<ImageView>(R.id.settings_icon)
                ?.setImageResource(R.drawable.ic_feature_lock_settings)
        }

        // Watchlist (Álbum)
        watchlistLayout?.visibility = View.VISIBLE
        watchlistLayout?.findViewById<TextView>(R.id.settings_text)?.setText(R.string.msg_settings_watchlist_v2)

        watchlistLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(Action1<Void> {
                    // Same gate as downloads, for the watchlist privilege and featureKey
                    // "watchlist".
                    if (!PrivilegesUtils.isWatchListAvailable()) {
                        BlimAnalytics.fireEvent(
                            SDKFeature.CustomEvent, mapOf(
                                Pair("eventName", "tapOnBlockedFeature"),
                                Pair("featureKey", "watchlist"),
                                Pair(
                                    "userTier",
                                    PrivilegesUtils.getUserTier(activity)
                                )
                            ), screenName
                        )
                        (activity as MainActivity).showBlockedFeaturePlans(screenName)
                    } else {
                        activity?.let {
                            if (!it.isFinishing) {
                                try {
                                    BlimAnalytics.fireEvent(
                                        SDKFeature.CustomEvent, mapOf(
                                            Pair("eventType", CustomEventType.Navigation),
                                            Pair("eventName", "navWatchlist")
                                        ),
                                        screenName
                                    )
                                    activity?.let {
                                        it.supportFragmentManager.commit {
                                            setCustomAnimations(
                                                R.anim.slide_up_from_bottom,
                                                R.anim.slide_null,
                                                R.anim.slide_null,
                                                R.anim.slide_down_to_bottom
                                            )
                                            add(
                                                R.id.fragment_main_container,
                                                SettingsWatchlistFragment(),
                                                "SettingsWatchlistFragment"
                                            )
                                            addToBackStack("SettingsWatchlistFragment")
                                        }
                                    }
                                } catch (ise: IllegalStateException) {
                                    ise.printStackTrace()
                                }
                            }
                        }
                    }
                })
            )
        }
        if (!PrivilegesUtils.isWatchListAvailable()) {
            watchlistLayout?.findViewById<ImageView>(R.id.settings_icon)
                ?.setImageResource(R.drawable.ic_feature_lock_settings)
        }

        // Settings
        settingsLayout?.findViewById<TextView>(R.id.settings_text)?.setText(R.string.msg_settings_settings_v2)
        settingsLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(Action1<Void> {
                    // The settings row has no privilege gate or analytics event; it opens
                    // SettingsWifiFragment whenever the activity is not finishing.
                    activity?.let {
                        if (!it.isFinishing) {
                            try {
                                activity?.let {
                                    it.supportFragmentManager.commit {
                                        setCustomAnimations(
                                            R.anim.slide_up_from_bottom,
                                            R.anim.slide_null,
                                            R.anim.slide_null,
                                            R.anim.slide_down_to_bottom
                                        )
                                        add(
                                            R.id.fragment_main_container,
                                            SettingsWifiFragment(),
                                            "SettingsWifiFragment"
                                        )
                                        addToBackStack("SettingsWifiFragment")
                                    }
                                }
                            } catch (ise: IllegalStateException) {
                                ise.printStackTrace()
                            }
                        }
                    }
                })
            )
        }

        // Help
        helpLayout?.findViewById<TextView>(R.id.settings_text)?.setText(R.string.msg_settings_help_v2)
        // Help, contact, privacy and terms each use their own Action1 handler, which logs the
        // row's label and opens a page through openWebView.
        helpLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(HelpClickHandler(it, this))
            )
        }

        // Contact
        contactsLayout?.findViewById<TextView>(R.id.settings_text)?.setText(R.string.msg_settings_contact_v2)
        contactsLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(ContactClickHandler(it, this))
            )
        }

        // Privacy Policy
        privacyLayout?.findViewById<TextView>(R.id.settings_text)?.setText(R.string.msg_settings_privacy_v2)
        privacyLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(PrivacyClickHandler(it, this))
            )
        }

        // Terms
        termsLayout?.findViewById<TextView>(R.id.settings_text)?.setText(R.string.msg_settings_terms_v2)
        termsLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(TermsClickHandler(it, this))
            )
        }

        // Session logout
        endSessionLayout?.findViewById<TextView>(R.id.settings_text)
            ?.setText(R.string.msg_settings_end_session_v2)
        // Ending the session goes through a confirmation dialog built by EndSessionClickHandler.
        endSessionLayout?.let {
            subscriptions?.add(
                RxView.clicks(it).subscribe(EndSessionClickHandler(this))
            )
        }

        // Fills the header from the current profile or user before any profile fetch;
        // openProfileFragment's completion callback calls it again.
        updateUserInfo()

        textViewVersion?.let {
            // Fills the {appVersion} placeholder of the localized string.
            it.text =
                getString(R.string.msg_settings_version_v2).replace("{appVersion}", "4.0.15")
        }
        // Makes the shared action bar background transparent on this screen before the toolbar is
        // refreshed.
        activity?.findViewById<View>(R.id.action_bar_background)?.alpha = 0f
        toolbarListener?.refresh()

        // Open the section requested by a pending deep link
        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.MY_DOWNLOADS) {
            // Reset before opening downloads; the steps match the downloads row tap without its
            // privilege check and analytics event.
            DeepLinkManager.reset()

            activity?.let {
                if (!it.isFinishing) {

                    val settingsDownloadsFragment = SettingsDownloadsFragment().apply {
                        this.menuSize = this@SettingsFragment.menuSize
                    }
                    try {
                        activity?.let {
                            it.supportFragmentManager.commit {
                                setCustomAnimations(
                                    R.anim.slide_up_from_bottom,
                                    R.anim.slide_null,
                                    R.anim.slide_null,
                                    R.anim.slide_down_to_bottom
                                )
                                add(
                                    R.id.fragment_main_container,
                                    settingsDownloadsFragment,
                                    "SettingsDownloadsFragment"
                                )
                                addToBackStack("SettingsDownloadsFragment")
                            }
                        }
                    } catch (ise: IllegalStateException) {
                        ise.printStackTrace()
                    }
                }
            }
        } else if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.WATCHLIST) {
            // Like the downloads case, for the watchlist screen.
            DeepLinkManager.reset()
            activity?.let {
                if (!it.isFinishing) {
                    try {
                        activity?.let {
                            it.supportFragmentManager.commit {
                                setCustomAnimations(
                                    R.anim.slide_up_from_bottom,
                                    R.anim.slide_null,
                                    R.anim.slide_null,
                                    R.anim.slide_down_to_bottom
                                )
                                add(
                                    R.id.fragment_main_container,
                                    SettingsWatchlistFragment(),
                                    "SettingsWatchlistFragment"
                                )
                                addToBackStack("SettingsWatchlistFragment")
                            }
                        }
                    } catch (ise: IllegalStateException) {
                        ise.printStackTrace()
                    }
                }
            }
        } else if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.REGISTERED_DEVICES) {
            // Opens SettingsWifiFragment, the same screen as the Settings row.
            activity?.let {
                if (!it.isFinishing) {
                    try {
                        activity?.let {
                            it.supportFragmentManager.commit {
                                setCustomAnimations(
                                    R.anim.slide_up_from_bottom,
                                    R.anim.slide_null,
                                    R.anim.slide_null,
                                    R.anim.slide_down_to_bottom
                                )
                                add(
                                    R.id.fragment_main_container,
                                    SettingsWifiFragment(),
                                    "SettingsWifiFragment"
                                )
                                addToBackStack("SettingsWifiFragment")
                            }
                        }
                    } catch (ise: IllegalStateException) {
                        ise.printStackTrace()
                    }
                }
            }
        }

        // With the profiles privilege and no profiles yet, the list is loaded from the server, and
        // a failed load stores a fresh empty list. Otherwise the known list is reordered in place
        // so the current profile comes first; for example, [A, B, C] with current B becomes [B, A,
        // C].
        if (PrivilegesUtils.isProfilesAvailable() && ProfilesListManager.profiles.isNullOrEmpty()) {
            subscriptions?.add(
                subscribeWith(
                    Observable.unsafeCreate(OnSubscribeLift(ProfilesAction, OperatorOnBackpressureBuffer.instance())),
                    {
                        handleProfilesLoaded(it)
                    },
                    {
                        ProfilesListManager.profiles = arrayListOf()
                    },
                    {}
                )
            )
        } else {
            (ProfilesListManager.profiles as MutableList<Profile>).removeAll { preProfile -> preProfile.id == ProfilesListManager.currentProfile?.id }
            // Reinserts the current profile object at index 0 after every entry with its id was
            // removed, so it appears once even if the list held a copy.
            ProfilesListManager.currentProfile?.let { currentProfile ->
                (ProfilesListManager.profiles as MutableList<Profile>).add(NO_OFFSET, currentProfile)
            }
            profileAdapter?.notifyDataSetChanged()
            // A pending profile deep link is handled only once the list is ready: directly here,
            // or in handleProfilesLoaded after a successful fetch.
            handleDeepLink()
        }
    }

    /**
     * Takes a fetched profile list, puts the current profile first and copies the result into the
     * list the adapter already shows. A null or empty result changes nothing, and then no deep
     * link is handled.
     */
    private fun handleProfilesLoaded(profilesList: List<Profile>?) {
        if (profilesList?.isNotEmpty() == true) {
            // Kept before the manager's reference is replaced; this is the list the adapter holds.
            val shownProfiles = ProfilesListManager.profiles as MutableList<Profile>
            // The fetched list is cast to MutableList below, so it must be mutable. For example,
            // fetched [A, B, C] with current C ends as [C, A, B].
            ProfilesListManager.profiles = profilesList
            (ProfilesListManager.profiles as MutableList<Profile>).removeAll { preProfile -> preProfile.id == ProfilesListManager.currentProfile?.id }

            ProfilesListManager.currentProfile?.let { currentProfile ->
                (ProfilesListManager.profiles as MutableList<Profile>).add(NO_OFFSET, currentProfile)
            }
            // The carousel's adapter holds the list shown so far, so that list takes the profiles and
            // the manager holds it again; the carousel, hidden while it was empty, shows.
            shownProfiles.clear()
            shownProfiles.addAll(ProfilesListManager.profiles)
            ProfilesListManager.profiles = shownProfiles
            recyclerViewProfiles?.visibility = View.VISIBLE
            profileAdapter?.notifyDataSetChanged()
            handleDeepLink()
        }
    }

    /**
     * Acts only on a pending PROFILE link, choosing create, edit or delete from the "type"
     * parameter; a missing or other type resets the link and does nothing.
     */
    fun handleDeepLink() {
        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.PROFILE) {
            val params = DeepLinkManager.params
            // The params are read before the pending link is reset.
            DeepLinkManager.reset()
            if (params.containsKey("type")) {
                val type = params["type"].toString()
                when (type) {
                    "create" -> profileAdapter?.onAddTapped?.invoke()
                    "edit" -> {
                        // A missing profileId is compared as the string "null"; with no match,
                        // edit falls back to the current profile.
                        val profile = ProfilesListManager.profiles.find { it.id ==  params["profileId"].toString() } ?: ProfilesListManager.currentProfile
                        openProfileFragment(profile, false)
                    }
                    "delete" -> {
                        val profile = ProfilesListManager.profiles.find { it.id ==  params["profileId"].toString() }
                        // Delete mode is set only when the named profile is found; otherwise the
                        // current profile opens in edit mode, so an unknown id gives
                        // (currentProfile, false).
                        openProfileFragment(profile ?: ProfilesListManager.currentProfile, profile != null)
                    }
                }
            }
        }
    }

    /**
     * Opens the profile create, edit or delete screen when the profiles privilege is present; a
     * null profile means a new one. Without the privilege it logs a blocked-feature event and
     * shows the plans screen, which needs a MainActivity host.
     */
    fun openProfileFragment(profile: Profile?, deleteProfile: Boolean = false) {
        if (PrivilegesUtils.isProfilesAvailable(context)) {
            activity?.let {
                if (!it.isFinishing) {

                    try {
                        // Copied to a local before the nested apply blocks, where this refers to
                        // the new ProfileFragment.
                        val menuSize = this@SettingsFragment.menuSize
                        val profileFragment = ProfileFragment().apply {
                            arguments = Bundle().apply {
                                putSerializable("profile", profile)
                                putBoolean("deleteProfile", deleteProfile)
                                putInt("menuSize", menuSize)
                            }
                            // When the profile screen finishes, the header and carousel refresh
                            // from the manager's state.
                            onCompleteCallback = {
                                updateUserInfo()
                                profileAdapter?.notifyDataSetChanged()
                            }
                        }
                        (activity as? FragmentActivity).let {
                            it?.supportFragmentManager?.commit {
                                setCustomAnimations(
                                    R.anim.slide_up_from_bottom,
                                    R.anim.slide_null,
                                    R.anim.slide_null,
                                    R.anim.slide_down_to_bottom
                                )
                                // replace, unlike the add used for the other sub-screens, removes
                                // the fragments in the container until this back stack entry is
                                // popped.
                                replace(R.id.fragment_main_container, profileFragment, "ProfileFragment")
                                addToBackStack("ProfileFragment")
                            }

                        }
                    } catch (ise: IllegalStateException) {
                        ise.printStackTrace()
                    }
                }
            }
        } else {
            BlimAnalytics.fireEvent(
                SDKFeature.CustomEvent, mapOf(
                    Pair("eventName", "tapOnBlockedFeature"),
                    Pair("featureKey", "profile"),
                    Pair("userTier", PrivilegesUtils.getUserTier(activity))
                ), screenName
            )
            (activity as MainActivity).showBlockedFeaturePlans(screenName)
        }
    }

    fun updateUserInfo() {
        // The header falls back from the current profile's name to the user's first name, then to
        // an empty string.
        val headerText = ProfilesListManager.currentProfile?.name
            ?: UserManager().getUser(activity?.applicationContext)?.firstName
            ?: ""

        val userInstance = UserManager().getUser(activity?.applicationContext)
        val email: String = if (userInstance == null || userInstance.email == null) {
            ""
        } else {
            userInstance.email!!
        }

        settingsTitle?.text = headerText
        settingsSubtitle?.text = email
        // The subtitle is hidden when there is no email, including when no user is stored.
        settingsSubtitle?.visibility = if (email.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Zero padding, also used as the front index when the current profile is moved to the top
         * of the list.
         */
        private const val NO_OFFSET = 0

        /**
         * Rx callbacks may run off the main thread, so the change is posted with runOnUiThread; a
         * fragment with no activity does nothing.
         */
        fun setProgressVisibility(fragment: SettingsFragment, visibility: Int) {
            try {
                fragment.activity?.runOnUiThread(
                    SettingsProgressVisibilityRunnable(
                        fragment,
                        visibility
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Starts InitActivity as the root of a new, cleared task and finishes the current
         * activity; does nothing when the fragment has no activity.
         */
        fun restartApp(fragment: SettingsFragment) {
            fragment.activity?.let {
                val intent = Intent(it.applicationContext, InitActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                it.startActivity(intent)
                it.finish()
            }
        }

        /**
         * Prefers any app that handles ACTION_VIEW for the URL; only when none resolves is the
         * page shown in-app in MobileWebViewFragment under urlTitle.
         */
        fun openWebView(fragment: SettingsFragment, urlTitle: String, url: String) {
            fragment.activity?.let {
                if (!it.isFinishing) {
                    (fragment.activity as? FragmentActivity)?.let {
                        // Fallback when no external app can open the link
                        val blimExoplayerFragmentAction = {
                            try {
                                val mobileWebViewFragment = MobileWebViewFragment.newInstance(
                                    urlTitle,
                                    url,
                                    true
                                )

                                it.supportFragmentManager.commit {
                                    setCustomAnimations(
                                        R.anim.slide_up_from_bottom,
                                        R.anim.slide_null,
                                        R.anim.slide_null,
                                        R.anim.slide_down_to_bottom
                                    )
                                    add(
                                        R.id.fragment_main_container,
                                        mobileWebViewFragment,
                                        "MobileWebViewFragment"
                                    )
                                    addToBackStack("MobileWebViewFragment")
                                }
                            } catch (ise: IllegalStateException) {
                                ise.printStackTrace()
                            }
                        }
                        val browserIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                        // A null resolveActivity means no app can take the intent, and
                        // startActivity would then throw ActivityNotFoundException.
                        if (browserIntent.resolveActivity(it.packageManager) != null) {
                            it.startActivity(browserIntent)
                        } else {
                            blimExoplayerFragmentAction()
                        }
                    }
                }
            }
        }
    }
}
