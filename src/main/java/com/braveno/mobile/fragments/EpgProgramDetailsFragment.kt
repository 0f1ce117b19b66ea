/*
 * Shows the details of one EPG listing: its title, a start time worded in Spanish, its description
 * and an image, plus a close button and a "go to channel" button. The channel and listing come in
 * as serializable arguments in onCreate. onCreateView binds the views and sets up the top bar, and
 * onViewCreated fills them in, or backs out if either argument is missing. A MediaRouter callback
 * is added in onViewCreated and removed in onDestroyView, so those two steps must stay paired.
 * onDestroy notifies the player listener and then drops the arguments and the Rx subscriptions.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import app.player.PlayerControls
import app.callbacks3.BackStackPopAction
import app.callbacks3.EpgDetailsPopAction as GoToChannelAction
import android.content.Context
import android.content.res.Resources
import android.graphics.Outline
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.mediarouter.media.MediaRouter
import butterknife.BindView
import butterknife.ButterKnife
import callbacks.EpgListener
import callbacks.ToolbarController
import app.cast.CastSessionManager
import com.braveno.R
import com.braveno.blimcore.data.models.epg.Channel
import com.braveno.blimcore.data.models.epg.Listing
import com.braveno.mobile.cast.BlimMediaRouteButton
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

class EpgProgramDetailsFragment : Fragment() {

    @BindView(R.id.action_bar_channel_listing)
    lateinit var actionBar: RelativeLayout
    @BindView(R.id.button_action_bar_channel_listing_close)
    lateinit var actionBarClose: ImageButton
    @BindView(R.id.text_action_bar_channel_listing_title)
    lateinit var actionBarTitle: TextView
    @BindView(R.id.program_details_progress_bar)
    lateinit var frameLayoutProgress: FrameLayout
    @BindView(R.id.program_details_image)
    lateinit var layoutPlayerImage: ImageView
    @BindView(R.id.program_details_container)
    lateinit var linearLayoutContainer: LinearLayout
    @BindView(R.id.main_program_details_container)
    lateinit var linearLayoutMainContainer: LinearLayout
    @BindView(R.id.program_details_button)
    lateinit var textViewGoToChannel: TextView
    @BindView(R.id.program_details_description)
    lateinit var textViewProgramDescription: TextView
    @BindView(R.id.program_details_subtitle)
    lateinit var textViewProgramSubTitle: TextView
    @BindView(R.id.program_details_title)
    lateinit var textViewProgramTitle: TextView

    var channel: Channel? = null
    var listing: Listing? = null
    /**
     * Never assigned in this class; when it has been set elsewhere, it receives onResumeRefresh as
     * this fragment is destroyed.
     */
    @JvmField var player: EpgListener? = null
    var mediaRouteButton: BlimMediaRouteButton? = null
    var toolbar: ToolbarController? = null
    /**
     * Created in onCreate and unsubscribed then cleared in onDestroy, so it is null before
     * onCreate and after onDestroy.
     */
    var subscriptions: rx.subscriptions.CompositeSubscription? = null
    /**
     * Non-null only from onViewCreated to onDestroyView; onDestroyView uses it to unregister from
     * MediaRouter.
     */
    private var castRouteCallback: EpgProgramDetailsFragmentCastRouteCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PlayerControls) {
            // The host must implement PlayerControls. Any other context fails at once with
            // ClassCastException.
            toolbar = (context as PlayerControls).getSource()
        } else {
            throw ClassCastException("$context must implement PlayerControls.")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        subscriptions = rx.subscriptions.CompositeSubscription()
        // Read under the keys "channel" and "currentListing"; either may come out null, and then
        // onViewCreated backs out.
        channel = arguments?.getSerializable("channel") as Channel?
        listing = arguments?.getSerializable("currentListing") as Listing?
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val rootView = layoutInflater.inflate(R.layout.fragment_epg_program_details, viewGroup, false)
        ButterKnife.bind(this, rootView)
        mediaRouteButton = rootView.findViewById(R.id.media_route_button)
        linearLayoutMainContainer.outlineProvider = EpgProgramDetailsFragmentRoundedOutlineProvider()
        linearLayoutMainContainer.clipToOutline = true
        // The host's views are touched only while the fragment is attached. The activity's action
        // bar background becomes transparent and this fragment's own bar is shown in its place,
        // with its title hidden.
        if (isAdded) {
            val view: View? = activity?.findViewById(R.id.action_bar_background)
            view?.alpha = 0.toFloat()
            actionBar.alpha = 1.toFloat()
            actionBarTitle.alpha = 0.toFloat()
            toolbar?.reset()
            actionBarClose.visibility = View.VISIBLE
            // The close button is wired to BackStackPopAction, which is given this fragment.
            RxView.clicks(actionBarClose).subscribe(BackStackPopAction(this))
        }
        return rootView
    }

    override fun onDestroyView() {
        // Undoes the addCallback made in onViewCreated. Without it the router would keep calling a
        // callback that belongs to a destroyed view. This runs only while an activity is still
        // available.
        castRouteCallback?.let { callback -> activity?.let { MediaRouter.getInstance(it).removeCallback(callback) } }
        castRouteCallback = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Looks up the cast mini player by its string-resource tag. When that fragment is added,
        // visible and has a channelId other than -1, its intCallback and visibilityListener are
        // cleared. Any exception in this block is ignored, including a failed cast to
        // BlimCastMiniPlayerFragment.
        try {
            (activity?.supportFragmentManager?.findFragmentByTag(this.getString(R.string.tag_cast_mini_player)) as BlimCastMiniPlayerFragment?)?.let { fragment ->
                if (fragment.isAdded && fragment.isVisible && fragment.channelId != -1) {
                    fragment.intCallback = null
                    fragment.visibilityListener = null
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        // Runs before channel and listing are cleared.
        player?.onResumeRefresh()
        channel = null
        listing = null
        subscriptions?.unsubscribe()
        subscriptions = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        mediaRouteButton?.setActivity(this.activity)
        try {
            CastButtonFactory.setUpMediaRouteButton(this.activity, this.mediaRouteButton)
            castRouteCallback = EpgProgramDetailsFragmentCastRouteCallback()
            // The callback is registered with the shared CastContext's merged selector and flag 1.
            // If CastContext or MediaRouter throws a RuntimeException, the catch block hides the
            // route button instead.
            MediaRouter.getInstance(activity!!).addCallback(CastContext.getSharedInstance(activity!!).mergedSelector, castRouteCallback!!, 1)
            // The route button gets visibility 0 unless the cast state equals 1. In that case it
            // gets 8, the same value the catch block sets when cast setup fails.
            if (CastContext.getSharedInstance(activity!!).castState != 1) {
                mediaRouteButton?.visibility = 0
            } else {
                mediaRouteButton?.visibility = 8
            }
        } catch (re: RuntimeException) {
            re.printStackTrace()
            mediaRouteButton?.visibility = 8
        }

        // The progress frame is hidden and the content is shown before the arguments are checked,
        // so the content becomes visible even on the path that backs out.
        frameLayoutProgress.visibility = View.GONE
        linearLayoutContainer.visibility = View.VISIBLE
        if (listing != null && channel != null) {
            textViewProgramTitle.text = listing?.program?.title ?: ""
            // The start date is parsed as a UTC timestamp in the pattern below. A missing
            // startDate leaves the subtitle as inflated. A string that does not match the pattern
            // makes SimpleDateFormat.parse throw ParseException.
            listing?.startDate?.let { _date ->
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale("es", "MX")).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(_date)?.let { date ->
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    // Calendar.getInstance uses the device's default time zone, so field 11 is
                    // read in local time, not in UTC. The values 1 and 13 choose the singular
                    // wording: the single schedule string for today, or "A LA" instead of "A LAS"
                    // for other days.
                    val i = calendar.get(11)
                    // For today, "{hour}" in the schedule string is replaced by the time in "hh:mm
                    // aa" form, uppercased. For other days, "{date}" is replaced by the day, "de",
                    // the month name and the time. For example, with i = 13 the pattern quotes ",
                    // A LA" as literal text before the time.
                    if (DateUtils.isToday(date.time)) {
                        val simpleDateFormat = SimpleDateFormat("hh:mm aa", Locale("es", "MX"))
                        val string: String = getString(if (i == 1 || i == 13) R.string.title_live_program_details_schedule_single else R.string.title_live_program_details_schedule)
                        val format = simpleDateFormat.format(date)
                        textViewProgramSubTitle.text = string.replace("{hour}", format.uppercase())
                    } else {
                        val simpleDateFormat2 = SimpleDateFormat("d" + " 'de' " + "MMMM" + "', " + (if (i == 1 || i == 13) "A LA" else "A LAS") + "' hh:mm aa", Locale("es", "MX"))
                        val string2: String = getString(R.string.title_live_program_details_schedule_full)
                        val format2: String = simpleDateFormat2.format(date)
                        textViewProgramSubTitle.text = string2.replace("{date}", format2.uppercase())
                    }
                }
            }

            textViewProgramDescription.text = listing?.program?.description ?: ""
            RxView.clicks(textViewGoToChannel).subscribe(GoToChannelAction(this))
            // The picture is chosen in order. First comes the program's picture. If that is null,
            // empty or the text "null", the channel's version with profile "h6" is used. If that
            // is still missing and there are more than three versions, the fourth version (index
            // 3) is used. When the channel has no versions, picture keeps its earlier value.
            var picture: String? = ""
            if (listing?.program?.picture != null) {
                picture = listing?.program?.picture as String?
            }
            if (picture == null || picture!!.isEmpty() || picture == "null") {
                channel?.picture?.versions?.let { versions ->
                    picture = versions.firstOrNull {
                        it.profile == "h6"
                    }?.link
                    if ((picture == null || picture!!.isEmpty() || picture == "null") && versions.size > 3) {
                        picture = versions.get(3).link
                    }
                }
            }
            // Only a null picture shows the bare placeholder logo, centered inside. Any other
            // value is loaded as a center-cropped bitmap, with the same logo as its placeholder.
            // Nothing is loaded when the fragment has no context.
            context?.let { matchedContext ->
                if (picture == null) {
                    Glide.with(matchedContext).load(R.drawable.ic_placeholder_logo).apply(RequestOptions().centerInside()).into(layoutPlayerImage)
                } else {
                    Glide.with(matchedContext).asBitmap().load(picture).apply(RequestOptions().placeholder(R.drawable.ic_placeholder_logo).centerCrop()).into(layoutPlayerImage)
                }
            }

        } else {
            // Without both channel and listing there is nothing to show, so the fragment backs out
            // through the activity.
            activity?.onBackPressed()
        }
    }



    /**
     * Passes the route id to CastSessionManager.setNamespace whenever a route is selected. When a
     * route changes, it does so only if the route's connectionState equals 2.
     */
    class EpgProgramDetailsFragmentCastRouteCallback : MediaRouter.Callback() {

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            if (route.connectionState == 2) {
                CastSessionManager.setNamespace(route.id)
            }
        }

        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo) {
            CastSessionManager.setNamespace(route.id)
        }
    }
    /**
     * Rounds only the top corners. The outline reaches one radius below the view, so the bottom
     * arcs fall outside the view and the clip leaves the bottom corners square.
     */
    class EpgProgramDetailsFragmentRoundedOutlineProvider : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline) {
            //Measure the curve radius with the screen res.
            val radiusInPixels = (Resources.getSystem().displayMetrics.densityDpi / 160f * 15f).roundToInt()
            // The radius is 15 dp converted with the system display density. At densityDpi 480 it
            // is 480 / 160 * 15 = 45 px, and the rectangle ends at height + 45.
            outline.setRoundRect(0, 0, view.width, view.height + radiusInPixels, radiusInPixels.toFloat())
        }
    }
}
