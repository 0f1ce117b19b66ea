/*
 * Shows a grid of avatars in a panel with rounded top corners, using a menu height and an Avatars
 * object taken from the fragment arguments. After the first layout pass it measures the action bar
 * to set the list's top padding, builds a grid of 3 columns (6 on tablets), and passes a chosen
 * avatar name to avatarSelectedListener before going back. The list's bottom padding adds menuSize
 * to the cast mini player's height, which a listener registered on that fragment keeps up to date.
 * The close button's click subscription lives from onCreate until onDestroy.
 */
package com.braveno.mobile.fragments

import android.content.res.Resources
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.user.Avatars
import com.braveno.mobile.adapters.ProfileAvatarsRecyclerViewAdapter
import com.braveno.mobile.views.WrapContentGridLayoutManager
import com.jakewharton.rxbinding.view.RxView
import utils.DimensionUtils
import kotlin.math.roundToInt

class ProfileAvatarsFragment : Fragment() {

    @BindView(R.id.linear_layout_main_container)
    internal lateinit var linearLayoutMainContainer : LinearLayout

    @BindView(R.id.recycler_view_avatars)
    internal lateinit var recyclerViewAvatars: RecyclerView

    @BindView(R.id.text_view_title)
    lateinit var textViewTitle: TextView

    @BindView(R.id.text_view_save)
    lateinit var textViewSave: TextView

    @BindView(R.id.action_bar)
    lateinit var actionBar : RelativeLayout

    /**
     * Null when the "avatars" argument is missing; it is handed to the adapter unchanged.
     */
    private var avatars : Avatars? = null
    private var subscriptions: rx.subscriptions.CompositeSubscription? = null
    /**
     * Receives the clicked avatar name just before the fragment navigates back; when unset, a
     * click only navigates back.
     */
    var avatarSelectedListener : ((avatarName: String) -> Unit)? = null
    /**
     * Added to every bottom padding in pixels; it stays 0 when there are no arguments.
     */
    var menuSize = 0

    companion object {
        private const val DEFAULT_PADDING = 0
    }

    val screenName: String = "Select Avatar Screen"
    /**
     * Stays 0 until the posted block in onViewCreated measures the action bar, so padding set
     * before that block runs has no top offset.
     */
    private var topPadding = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subscriptions = rx.subscriptions.CompositeSubscription()
        menuSize = arguments?.getInt("menuSize") ?: 0
        avatars = arguments?.getSerializable("avatars") as Avatars?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_profile_avatars, container, false)
        ButterKnife.bind(this, view)

        // A single provider serves both views and sizes the outline from the root view, not from
        // the view it is attached to.
        val roundedOutlineProvider = RoundedOutlineProvider(view)
        linearLayoutMainContainer.outlineProvider = roundedOutlineProvider
        linearLayoutMainContainer.clipToOutline = true
        actionBar.outlineProvider = roundedOutlineProvider
        actionBar.clipToOutline = true

        textViewTitle.text = getString(R.string.profiles_add_avatars_title)

        val closeActionButton : ImageView = view.findViewById(R.id.button_action_bar_profiles_close)!!
        closeActionButton.visibility = View.VISIBLE

        // The subscription is held until onDestroy, not onDestroyView. Each click fires a
        // navigation analytics event and then goes back.
        subscriptions?.add(
                RxView.clicks(closeActionButton).subscribe(object : rx.functions.Action1<Void> {
                    override fun call(t: Void?) {
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, hashMapOf(Pair("eventType", CustomEventType.Navigation), Pair("eventName", "navBack")), screenName)
                        activity?.onBackPressed()
                    }
                })
        )

        return view
    }

    override fun onDestroy() {
        subscriptions?.unsubscribe()
        subscriptions = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        // Any exception here is swallowed, including a ClassCastException if the tag belongs to
        // another fragment type. The listeners are cleared only while the player is added, visible
        // and has a channel.
        try {
            val channelFragment = (activity?.supportFragmentManager?.findFragmentByTag(getString(R.string.tag_cast_mini_player))) as BlimCastMiniPlayerFragment?
            if (channelFragment!= null && channelFragment.isAdded && channelFragment.isVisible && channelFragment.channelId != -1) {
                channelFragment.intCallback = null
                channelFragment.visibilityListener = null
            }
        } catch (e : Exception) {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Posting delays this block until layout, so actionBar.height is measured. For example, a
        // 168 px bar plus 30 dp at 3x density gives a top padding of 258 px.
        linearLayoutMainContainer.post {
            topPadding = actionBar.height + DimensionUtils.dpToPx(30)

            setListPadding(DEFAULT_PADDING)
            val layoutManager: GridLayoutManager
            val adapter: ProfileAvatarsRecyclerViewAdapter
            // This layout manager's name suggests it wraps content height.
            layoutManager = WrapContentGridLayoutManager(context, if (TrackingManager.getInstance().isTablet()) 6 else 3)
            recyclerViewAvatars.layoutManager = layoutManager
            adapter = ProfileAvatarsRecyclerViewAdapter(context, avatars)
            adapter.onAvatarClick = {  avatarName ->
                avatarSelectedListener?.invoke(avatarName)
                activity?.onBackPressed()
            }
            recyclerViewAvatars.adapter = adapter
        }

        textViewSave.visibility = View.GONE

        try {
            val channelFragment = (activity?.supportFragmentManager?.findFragmentByTag(getString(R.string.tag_cast_mini_player))) as BlimCastMiniPlayerFragment?
            if (channelFragment!= null && channelFragment.isAdded) {

                // Keep the list clear of the cast mini player while it is shown
                channelFragment.visibilityListener = object : BlimCastMiniPlayerFragment.VisibilityListener {
                    override fun onVisibilityChanged(visible: Boolean) {
                        // Uses 72 dp while the player is shown and no extra padding once it hides;
                        // menuSize is added in both cases.
                        setListPadding(if (visible) DimensionUtils.dpToPx(72) else DEFAULT_PADDING)
                    }
                }

                if (channelFragment.isVisible) {

                    // Converts 72 dp to pixels from the system density. For example, 480 dpi / 160
                    // × 72 gives 216.0, which rounds to 216 px.
                    val channelFragmentHeight = Resources.getSystem().displayMetrics.densityDpi / 160f * 72f

                    setListPadding(channelFragmentHeight.roundToInt())
                }
            }
        } catch (e : Exception) {

        }
    }

    private fun setListPadding(recyclerViewAvatarsBottomPadding : Int) {
        // Bottom padding is the argument plus menuSize. For example, a 216 px player and a
        // menuSize of 150 give 366 px.
        recyclerViewAvatars.setPadding(0, topPadding, 0, recyclerViewAvatarsBottomPadding + menuSize)
    }

    private class RoundedOutlineProvider(val anchorView: View) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            // The rectangle extends one radius below the anchor's height. With an 800 px anchor
            // and a 45 px radius it reaches 845, so the bottom corners fall outside the view and
            // only the top corners are clipped round.
            val radiusInPixels = DimensionUtils.dpToPx(15)
            outline?.setRoundRect(0,0,anchorView.width, anchorView.height + radiusInPixels, radiusInPixels.toFloat())
        }


    }
}
