package com.braveno.mobile.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import api.actions.AvatarsFetchAction
import api.actions.CreateProfileObservable
import api.actions.DeleteProfileAction
import api.actions.UpdateProfileObservable
import app.callbacks3.ProfileErrorHider
import app.callbacks3.ProgressVisibilityRunnable
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.user.Avatars
import com.braveno.blimcore.data.models.user.Profile
import com.braveno.common.activities.InitActivity
import com.braveno.common.utils.ProfilesListManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OnSubscribeLift
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.subscribeWhole
import rx.subscriptions.CompositeSubscription
import utils.DimensionUtils
import java.util.Locale

/**
 * Creates a profile (no "profile" argument), or edits the name and avatar of one and deletes it.
 * Arguments: "profile" (Serializable Profile or null), "deleteProfile" (opens the delete prompt at
 * once) and "menuSize" (bottom offset in pixels, handed on to the avatar picker). Every change is
 * sent to the server first; ProfilesListManager is updated only from its answer, and
 * onCompleteCallback runs before the screen closes.
 */
class ProfileFragment : Fragment() {

    @BindView(R.id.layout_profiles_fragment_container)
    lateinit var linearLayoutMainContainer: LinearLayout

    @BindView(R.id.progress_bar)
    lateinit var progressBar: RelativeLayout

    @BindView(R.id.action_bar_profiles)
    lateinit var actionBar: RelativeLayout

    @BindView(R.id.item_profile_container)
    lateinit var editAvatarFrameLayout: FrameLayout

    @BindView(R.id.item_profile_image)
    lateinit var image: ImageView

    @BindView(R.id.item_profile_edit_text)
    lateinit var editTextName: EditText

    @JvmField
    @BindView(R.id.item_profile_edit_error)
    var textViewError: TextView? = null

    @BindView(R.id.item_profile_delete_profile)
    lateinit var linearLayoutDelete: LinearLayoutCompat

    @BindView(R.id.layout_general_error)
    lateinit var linearLayoutGeneralError: LinearLayout

    @BindView(R.id.text_action_bar_profiles_title)
    lateinit var textViewTitle: TextView

    @BindView(R.id.text_action_bar_profiles_save)
    lateinit var textViewSave: TextView

    var onCompleteCallback: (() -> Unit)? = null

    val screenName: String = "Profile Screen"

    private var profile: Profile? = null
    private var deleteProfile = false
    private var menuSize = 0
    private var selectedAvatar: String? = null
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profile = arguments?.getSerializable("profile") as Profile?
        deleteProfile = arguments?.getBoolean("deleteProfile") ?: false
        menuSize = arguments?.getInt("menuSize") ?: 0
        selectedAvatar = profile?.avatar
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        ButterKnife.bind(this, view)
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        linearLayoutMainContainer.setPadding(0, 0, 0, menuSize)
        textViewTitle.setText(if (profile == null) R.string.profiles_create_title else R.string.profiles_edit_title)
        editTextName.setText(profile?.name ?: "")
        // A new profile and the account's default profile cannot be deleted.
        linearLayoutDelete.visibility = if (profile == null || profile?.isDefault == 1) View.GONE else View.VISIBLE
        showAvatar()

        view.findViewById<View>(R.id.button_action_bar_profiles_close)?.let {
            subscriptions.add(RxView.clicks(it).subscribe {
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventType" to CustomEventType.Navigation, "eventName" to "navBack"), screenName)
                activity?.onBackPressed()
            })
        }
        view.findViewById<View>(R.id.button_error_general_retry)?.let {
            subscriptions.add(RxView.clicks(it).subscribe { linearLayoutGeneralError.visibility = View.GONE })
        }
        subscriptions.add(RxView.clicks(editAvatarFrameLayout).subscribe { openAvatars() })
        subscriptions.add(RxView.clicks(textViewSave).subscribe { saveProfile() })
        subscriptions.add(RxView.clicks(linearLayoutDelete).subscribe { confirmDelete() })

        if (deleteProfile && profile != null) {
            deleteProfile = false
            confirmDelete()
        }
    }

    override fun onDestroyView() {
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.VISIBLE
        super.onDestroyView()
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    private fun showAvatar() {
        var avatar = selectedAvatar
        // Avatars without a scheme get https, as in the profile carousel.
        if (avatar != null && !avatar.startsWith("http")) {
            avatar = "https://$avatar"
        }
        Glide.with(this).load(avatar)
            .apply(RequestOptions()
                .error(R.drawable.ic_profile_avatar_default)
                .placeholder(R.drawable.ic_placeholder_logo)
                .transform(CenterInside(), RoundedCorners(DimensionUtils.dpToPx(13))))
            .into(image)
    }

    /**
     * The avatar list is fetched once and kept in ProfilesListManager. The picker hands the chosen
     * avatar back through avatarSelectedListener.
     */
    private fun openAvatars() {
        val avatars = ProfilesListManager.avatars
        if (avatars == null) {
            setProgressVisibility(View.VISIBLE)
            subscriptions.add(
                Observable.unsafeCreate(OnSubscribeLift(AvatarsFetchAction<Avatars>(), OperatorOnBackpressureBuffer.instance<Avatars>()))
                    .subscribeWhole({
                        ProfilesListManager.avatars = it
                        setProgressVisibility(View.GONE)
                        showAvatarsFragment(it)
                    }, {
                        setProgressVisibility(View.GONE)
                        linearLayoutGeneralError.visibility = View.VISIBLE
                    }, {})
            )
        } else {
            showAvatarsFragment(avatars)
        }
    }

    private fun showAvatarsFragment(avatars: Avatars) {
        val activity = activity ?: return
        if (activity.isFinishing || !isAdded) return
        val avatarsFragment = ProfileAvatarsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("avatars", avatars)
                putInt("menuSize", menuSize)
            }
            avatarSelectedListener = { avatarName ->
                selectedAvatar = avatarName
                showAvatar()
            }
        }
        try {
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null, R.anim.slide_down_to_bottom)
                .add(R.id.fragment_main_container, avatarsFragment, "ProfileAvatarsFragment")
                .addToBackStack("ProfileAvatarsFragment")
                .commit()
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
        }
    }

    private fun saveProfile() {
        val name = editTextName.text.toString().trim()
        if (name.isEmpty()) {
            showError(getString(R.string.profiles_name_empty_error))
            return
        }
        val avatar = selectedAvatar ?: ProfilesListManager.avatars?.default ?: ""
        val current = profile
        setProgressVisibility(View.VISIBLE)
        if (current?.id == null) {
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tryCreateProfile"), screenName)
            subscriptions.add(
                CreateProfileObservable(name, avatar, "", "").observeOn(AndroidSchedulers.mainThread()).subscribe({ created ->
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "createProfileSuccess"), screenName)
                    created?.let { ProfilesListManager.profiles = ProfilesListManager.profiles + it }
                    finish()
                }, { onRequestError(it, "createProfileFail") })
            )
        } else {
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tryEditProfile", "profileId" to current.id), screenName)
            // Empty fields are left unchanged by the server.
            subscriptions.add(
                UpdateProfileObservable(current.id, name, avatar, "", "").subscribeWhole({ updated ->
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "editProfileSuccess", "profileId" to current.id), screenName)
                    ProfilesListManager.profiles = ProfilesListManager.profiles.map { if (it.id == updated.id) updated else it }
                    if (ProfilesListManager.currentProfile?.id == updated.id) {
                        ProfilesListManager.currentProfile = updated
                    }
                    finish()
                }, { onRequestError(it, "editProfileFail") }, {})
            )
        }
    }

    private fun confirmDelete() {
        val current = profile ?: return
        val activity = activity ?: return
        MessageDialog(activity).apply {
            showMetadata(
                mapOf(
                    "type" to "text_profile",
                    "header" to activity.getString(R.string.profiles_delete_title),
                    "message" to activity.getString(R.string.profiles_delete_message),
                    "imageUrl" to (current.avatar ?: ""),
                    "imageTitle" to (current.name ?: "")
                )
            )
            showOption(activity.getString(R.string.button_settings_toggle_yes).uppercase(Locale.getDefault())) { deleteCurrentProfile(current) }
            showChoice(activity.getString(R.string.button_settings_toggle_no).uppercase(Locale.getDefault()), null)
            show()
        }
    }

    private fun deleteCurrentProfile(current: Profile) {
        val profileId = current.id ?: return
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tryDeleteProfile", "profileId" to profileId), screenName)
        setProgressVisibility(View.VISIBLE)
        subscriptions.add(
            Observable.unsafeCreate(OnSubscribeLift(DeleteProfileAction(profileId), OperatorOnBackpressureBuffer.instance<Profile?>()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe({}, { onRequestError(it, "deleteProfileFail") }, {
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "deleteProfileSuccess", "profileId" to profileId), screenName)
                    ProfilesListManager.profiles = ProfilesListManager.profiles.filter { it.id != profileId }
                    // The profile in use is gone: as after a switch, the app starts again, for the one the server holds active now.
                    if (profileId == ProfilesListManager.currentProfile?.id) activity?.let {
                        it.startActivity(Intent(it.applicationContext, InitActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        return@subscribe
                    }
                    finish()
                })
        )
    }

    private fun onRequestError(error: Throwable, eventName: String) {
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to eventName, "message" to (error.message ?: "")), screenName)
        setProgressVisibility(View.GONE)
        if (error.message.isNullOrEmpty()) {
            linearLayoutGeneralError.visibility = View.VISIBLE
        } else {
            showError(error.message!!)
        }
    }

    /**
     * Shows the message under the name field for a few seconds.
     */
    private fun showError(message: String) {
        textViewError?.text = message
        textViewError?.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            if (isAdded && textViewError != null) ProfileErrorHider(this).run()
        }, ERROR_DURATION_MS)
    }

    private fun finish() {
        setProgressVisibility(View.GONE)
        onCompleteCallback?.invoke()
        if (isAdded) activity?.onBackPressed()
    }

    fun setProgressVisibility(visibility: Int) {
        activity?.runOnUiThread(ProgressVisibilityRunnable(this, visibility))
    }

    companion object {
        private const val ERROR_DURATION_MS = 3000L
    }
}
