/*
 * Shows the header of an asset detail screen and keeps its download button in step with the
 * offline video state stream, which it subscribes to as soon as it is built. A caller sets
 * `asset`, `isMovie` and `seasonIndex`, then calls buildWidget. That call binds the views, sets up
 * the watchlist, rate and download buttons, and loads the image. It also wires the play area
 * through privilege checks and the subscription gate, then fills in the metadata text, the watch
 * progress bar and the header ad. updateDownloadButton turns each VideoState into an icon, a text
 * and visibility, and the download click handler later picks its action from that same text. Every
 * Rx subscription goes into `subscriptions`, which onDestroy releases.
 */
package com.braveno.mobile.viewmodel.views

import com.jakewharton.rxbinding.view.RxView

import api.actions.RateAssetAction
import api.actions.RatingAction
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.blimcore.utils.AdsUtils
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.ads.AdImageView
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.WatchlistManager
import com.braveno.mobile.activities.AssetActivity
import app.callbacks.BaseActivity
import com.braveno.mobile.controllers.offline.DownloadedAssetController
import com.braveno.mobile.fragments.MessageDialog
import com.braveno.mobile.fragments.NetworkRestrictionHelper
import com.braveno.mobile.offline.OfflineManager
import com.bumptech.glide.Glide
import overlay.ConfirmCallback
import overlay.CancelCallback
import rx.subscribeObserver
import app.ui.lifecycle.ItemBinder
import app.ui.widgets.AssetHeaderSubscriber
import app.ui.widgets.AssetSubscriptionCallback
import app.ui.widgets.DownloadButtonRunnable
import app.ui.widgets.DownloadButtonUpdater
import app.ui.widgets.NoOpAction
import app.ui.widgets.AssetDetailsScreenTracker as PlaybackBlockedRunnable
import app.ui.widgets.RatingSubscriber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class AssetHeaderWidget(context: Context) : LinearLayout(context), ItemBinder {
    /**
     * Read from the activity in buildWidget, which casts its argument to AssetActivity. Any other
     * activity type throws there, and the catch-all in buildWidget swallows it, so none of the
     * later setup runs.
     */
    var activityHelper: com.google.android.gms.cast.framework.CastContext? = null

    @BindView(R.id.image_asset_detail_header) lateinit var itemViewHeader: ImageView
    @BindView(R.id.title_asset_detail) lateinit var textViewAssetTitle: TextView
    @BindView(R.id.text_asset_detail_actors) lateinit var textViewActors: TextView
    @BindView(R.id.text_asset_detail_directors) lateinit var textViewDirectors: TextView
    @BindView(R.id.text_asset_detail_parental_rating) lateinit var textViewParentalRating: TextView
    @BindView(R.id.text_asset_detail_synopsis) lateinit var textViewSynopsis: TextView
    @BindView(R.id.watchlist_button_layout) lateinit var frameLayoutWatchlistButtonContainer: FrameLayout
    @BindView(R.id.download_button_layout) lateinit var frameLayoutDownloadButtonContainer: FrameLayout
    @BindView(R.id.layout_asset_detail_image_container) lateinit var relativeLayout: FrameLayout
    @BindView(R.id.text_asset_detail_average_rating) lateinit var textViewAverageRating: TextView
    @BindView(R.id.text_asset_detail_year) lateinit var textViewReleaseYear: TextView
    @BindView(R.id.button_asset_detail_header_play) lateinit var imageButtonHeader: ImageButton
    @BindView(R.id.layout_asset_detail_container_svod) lateinit var assetDetailContainerSvod: FrameLayout
    @BindView(R.id.layout_asset_detail_container_avod) lateinit var assetDetailContainerAvod: LinearLayout
    @BindView(R.id.layout_asset_detail_container_avod_unregistered) lateinit var assetDetailContainerAvodUnregistered: LinearLayout
    @BindView(R.id.layout_asset_detail_ad_container) lateinit var assetDetailAdContainer: AdImageView
    @BindView(R.id.rate_button_layout) lateinit var frameLayoutRateButtonContainer: FrameLayout
    @BindView(R.id.bottom_button) lateinit var linearLayoutDownloadContainer: LinearLayout
    @BindView(R.id.layout_asset_detail_header_background) lateinit var linearHeaderBackground: LinearLayout
    /**
     * Nullable and only used with ?., so the code works when this view stays unbound.
     */
    @BindView(R.id.asset_detail_header_button_spacer) @JvmField var buttonsSpacer: Space? = null
    @BindView(R.id.progress_bar_asset_play) lateinit var progressBarPlay: ProgressBar

    /**
     * Used as the screen argument for every analytics event in this class. SCREEN_NAME in the
     * companion holds the same text and is passed to the gate and the registration prompts.
     */
    val screenName: String = "Asset Details Screen"
    /**
     * Must be assigned before buildWidget, onVideoStateChanged, startDownload or removeDownload
     * run. Each of them reads it.
     */
    lateinit var asset: Asset
    val mAsset: Asset get() = asset
    /**
     * Index into asset.seasons used by the play click when the asset has no current episode. When
     * seasons is non-empty it must be a valid index, or the click handler throws.
     */
    var seasonIndex: Int = 0
    /**
     * Holds the video state stream, the click streams and the rating requests. After onDestroy
     * unsubscribes it, RxJava 1 unsubscribes anything added later straight away.
     */
    val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()

    /**
     * Observer for both the initial RatingAction request and the RateAssetAction sent after the
     * user confirms a rating.
     */
    var watchlistListener: RatingSubscriber = RatingSubscriber(this)
    /**
     * Passed to the rating dialog as the preselected value. A confirmed Int from the dialog
     * replaces it, and unregistered users get it reset to 0.
     */
    var currentRating: Int = 0
    /**
     * Chooses between movie behaviour (duration text, own view progress, download button) and
     * series behaviour (season and episode text, current episode progress, episode privilege
     * check, no download button).
     */
    var isMovie: Boolean = true
    /**
     * Its shouldBlockDownload check is the last gate in startDownload before anything is saved.
     */
    private val subscriptionHelper = NetworkRestrictionHelper()

    init {
        // Inflates the header layout straight into this LinearLayout, so the bound ids are looked
        // up on this view.
        LinearLayout.inflate(context, R.layout.item_asset_detail_header, this)
        // Started in the constructor, so events can arrive before `asset` is assigned. Events are
        // observed on an io thread, so any view change has to be posted to the UI thread. Errors
        // go to the not-implemented handler and completion to a no-op.
        subscriptions.add(OfflineManager.videoStateSubject.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(AssetHeaderSubscriber(this), rx.internal.util.InternalObservableUtils.ERROR_NOT_IMPLEMENTED, NoOpAction))
    }

    /**
     * Maps a rating of 1 to 5 to its own icon and any other value to the neutral icon. For
     * example, 3 gives ic_rate_3, while 0 or 6 give ic_rate.
     */
    fun setRatingImage(ratingImage: ImageView, rating: Int) {
        val resource = when (rating) {
            1 -> R.drawable.ic_rate_1
            2 -> R.drawable.ic_rate_2
            3 -> R.drawable.ic_rate_3
            4 -> R.drawable.ic_rate_4
            5 -> R.drawable.ic_rate_5
            else -> R.drawable.ic_rate
        }

        // A failure to set the resource is printed and ignored, leaving the previous image.
        try {
            ratingImage.setImageResource(resource)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops events for other videos by comparing videoId with asset.id as text. A null state never
     * matches, because null is not equal to any string. Matching states are posted to the UI
     * thread, so the context must be a FragmentActivity. configureButtons calls this from a plain
     * background thread.
     */
    fun onVideoStateChanged(videoState: OfflineManager.VideoState?) {
        if (videoState?.videoId == asset.id.toString()) {
            (context as FragmentActivity).runOnUiThread(DownloadButtonUpdater(this, videoState))
        }
    }

    /**
     * Each state sets the icon, the label and its colour, and yields whether the icon area should
     * be hidden. A null state only writes the optional title and hides the icon. The click handler
     * in configureButtons dispatches on the exact label set here, so a label change must be made
     * in both places.
     */
    fun updateDownloadButton(container: FrameLayout, videoState: OfflineManager.VideoState?, title: String?) {
        try {
            // true when the download icon container must stay hidden
            val hideIcon = videoState?.let { state ->
                when (state.state) {
                    // Idle state: the start icon differs between movies and episodes.
                    OfflineManager.VideoState.State.NORMAL -> {
                        (container.findViewById<View>(R.id.text_asset_detail_download) as ImageView).setImageResource(if (isMovie) R.drawable.ic_download_start_movie else R.drawable.ic_download_start_episode)
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_start)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_solid_aa_v2))
                        false
                    }
                    OfflineManager.VideoState.State.QUEUED -> {
                        (container.findViewById<View>(R.id.text_asset_detail_download) as ImageView).setImageResource(R.drawable.ic_download_stop)
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_stop)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_solid_aa_v2))
                        false
                    }
                    // The progress value is truncated to Int, e.g. 42.9 becomes 42. The icon is
                    // hidden and the progress container shown further down.
                    OfflineManager.VideoState.State.DOWNLOADING -> {
                        val progress = container.findViewById<View>(R.id.progress_bar_asset_detail_download_progress) as ProgressBar
                        progress.progress = state.progress.toInt()
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_stop_progress)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent))
                        false
                    }
                    OfflineManager.VideoState.State.LICENSE_EXPIRED -> {
                        (container.findViewById<View>(R.id.text_asset_detail_download) as ImageView).setImageResource(R.drawable.ic_download_activate)
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_activate)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent))
                        false
                    }
                    // Clears the saved record with removeDownload. The failure event fires only
                    // when consumeAssetsDownloadInProcess returns true for the id that
                    // startDownload marked with setAssetsDownloadInProcess.
                    OfflineManager.VideoState.State.DOWNLOAD_ERROR -> {
                        (container.findViewById<View>(R.id.text_asset_detail_download) as ImageView).setImageResource(R.drawable.ic_download_retry)
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_retry)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_download_error))
                        removeDownload()
                        if (asset.id != null && OfflineManager.consumeAssetsDownloadInProcess(asset.id.toString())) {
                            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "assetDownloadFail", "assetId" to asset.id?.toString(), "category" to asset.category, "title" to asset.titleEditorial), screenName)
                        }
                        false
                    }
                    // Shows the delete action. The success event uses the same in-process check as
                    // the error branch.
                    OfflineManager.VideoState.State.DOWNLOADED -> {
                        (container.findViewById<View>(R.id.text_asset_detail_download) as ImageView).setImageResource(R.drawable.ic_download_delete)
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_delete)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent))
                        if (asset.id != null && OfflineManager.consumeAssetsDownloadInProcess(asset.id.toString())) {
                            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "assetDownloadSuccess", "assetId" to asset.id?.toString(), "category" to asset.category, "title" to asset.titleEditorial), screenName)
                        }
                        false
                    }
                    // Only the label changes. Returning true hides the icon area while the license
                    // is fetched.
                    OfflineManager.VideoState.State.LICENSE_DOWNLOADING -> {
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_activating)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_solid_aa_v2))
                        true
                    }
                    OfflineManager.VideoState.State.LICENSE_DOWNLOAD_ERROR -> {
                        (container.findViewById<View>(R.id.text_asset_detail_download) as ImageView).setImageResource(R.drawable.ic_download_retry)
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_retry)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_download_error))
                        if (asset.id != null && OfflineManager.consumeAssetsDownloadInProcess(asset.id.toString())) {
                            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "assetDownloadFail", "assetId" to asset.id?.toString(), "category" to asset.category, "title" to asset.titleEditorial), screenName)
                        }
                        false
                    }
                    // Hides the icon area. The enabled check at the end of this method also
                    // disables the button in this state.
                    OfflineManager.VideoState.State.REMOVING -> {
                        (container.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_download_deleting)
                        container.findViewById<TextView>(R.id.button_text)!!.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_solid_aa_v2))
                        true
                    }
                    else -> false
                }
            } ?: run {
                // The null-state path is used for the initial "checking" label passed by
                // configureButtons.
                title?.let {
                    (container.findViewById<View>(R.id.button_text) as TextView).text = it
                }
                true
            }

            // INVISIBLE rather than GONE keeps the space the icon area takes in the layout.
            if (hideIcon) {
                container.findViewById<View>(R.id.text_asset_detail_download_container)!!.visibility = View.INVISIBLE
            } else {
                container.findViewById<View>(R.id.text_asset_detail_download_container)!!.visibility = View.VISIBLE
                // While downloading, the progress container replaces the icon. Every other visible
                // state shows the icon and hides the progress.
                container.findViewById<View>(R.id.text_asset_detail_download)!!.visibility = if (videoState?.state == OfflineManager.VideoState.State.DOWNLOADING) View.GONE else View.VISIBLE
                container.findViewById<View>(R.id.progress_bar_asset_detail_progress_container)!!.visibility = if (videoState?.state == OfflineManager.VideoState.State.DOWNLOADING) View.VISIBLE else View.GONE
            }

            // The button is disabled while no state is known yet and while a removal is running.
            frameLayoutDownloadButtonContainer.isEnabled = !(videoState == null || videoState.state === OfflineManager.VideoState.State.REMOVING)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the gate's onSuccess2 callback acts. If downloads are not blocked, it optionally posts
     * a button update, saves the asset record with the current time and landscape image, fires
     * tryAssetDownload, and marks the id as in process. The retry path passes no arguments, so no
     * button update is posted and the button changes only through later video state events.
     */
    fun startDownload(buttonRoot: FrameLayout? = null, videoState: OfflineManager.VideoState? = null, noNetworkText: String? = null) {
        SubscriptionGate.retrieveAccountAndStart(true, SCREEN_NAME, context, object : SubscriptionGate.GateCallback {
            // Gate errors and unpaid accounts are only logged; the button stays as it was.
            override fun onError(errorResId: Int, shouldRetry: Boolean) {
                Log.d("AssetRecyViewAdap", "onSubscriptionFail")
            }

            override fun onNotPaid() {
                Log.d("AssetRecyViewAdap", "onSubscriptionPendExt")
            }

            override fun onSuccess2() {
                // When downloads are blocked, nothing happens: nothing is saved and no analytics
                // event fires.
                if (!subscriptionHelper.shouldBlockDownload(context as FragmentActivity)) {
                    buttonRoot?.apply { (context as FragmentActivity).runOnUiThread(DownloadButtonRunnable(this@AssetHeaderWidget, this, videoState, noNetworkText)) }
                    DownloadedAssetController.saveAsset(asset, null, -1, System.currentTimeMillis(), context, ImageUtils.getPicture(asset, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false))
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tryAssetDownload", "assetId" to asset.id?.toString(), "category" to asset.category, "title" to asset.titleEditorial), screenName)
                    // The in-process mark lets the later DOWNLOADED or error states fire their
                    // analytics event.
                    asset.id?.also { OfflineManager.setAssetsDownloadInProcess(it.toString()) }
                }
            }
        })
    }

    /**
     * Steps run in a fixed order: cast context, view binding, buttons, image, play click, rating,
     * text, progress and ads. configureButtons needs the bound views, so bind must come first. Any
     * exception is swallowed by the outer catch, which returns a partly built widget.
     */
    fun buildWidget(activity: Activity): AssetHeaderWidget {
        try {
            activityHelper = (activity as AssetActivity).castContext
            // Binding has to come before any @BindView field is read.
            ButterKnife.bind(this, this)
            configureButtons()
            val imageUrlParsed = ImageUtils.getPicture(this.asset, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false)

            Glide.with(context.applicationContext)
                .load(imageUrlParsed)
                .apply(com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_placeholder_logo).transform(com.bumptech.glide.load.resource.bitmap.CenterInside()))
                .into(itemViewHeader)

            // throttleFirst lets through only the first tap in each 1000 ms window, so quick
            // double taps cannot start two gate checks.
            subscriptions.add(RxView.clicks(relativeLayout).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe { _ ->
                this@AssetHeaderWidget.apply {
                    val defaultValue = 0
                    // Unregistered users get an analytics event and a registration prompt, and
                    // nothing more happens for the tap.
                    if (PrivilegesUtils.isUnregisteredUser(context)) {
                        //If user is not logged in
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tapOnBlockedFeature", "featureKey" to "playback", "userTier" to PrivilegesUtils.getUserTier(context)), screenName)
                        (context as BaseActivity).showRegistrationPrompt(null, SCREEN_NAME, true)
                        return@subscribe
                    }

                    // Falls back to the first episode of the selected season
                    var currentEpisode: Episode? = asset.currentEpisode
                    // Falls back to episode 0 of the selected season only when seasons and that
                    // season's episode list are both non-empty. Otherwise the episode stays null.
                    if (currentEpisode == null) {
                        currentEpisode = if (!asset.seasons.isNullOrEmpty()) {
                            val episodes = asset.seasons[seasonIndex].episodes
                            if (!episodes.isNullOrEmpty()) asset.seasons[seasonIndex].episodes[defaultValue] else null
                        } else null
                    }

                    // Playback needs the user tier in the asset privileges, and for series also in
                    // the episode privileges. A null episode compares as not true, so a series
                    // with no resolvable episode is blocked. A movie passes on the asset check
                    // alone.
                    if (asset.privileges.contains(PrivilegesUtils.getUserTier(context)) &&
                        (isMovie || currentEpisode?.privileges?.contains(PrivilegesUtils.getUserTier(context)) == true)) {
                        SubscriptionGate.retrieveAccountAndStart(true, SCREEN_NAME, context, AssetSubscriptionCallback(this))
                    } else {
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tapOnBlockedFeature", "featureKey" to "playback", "userTier" to PrivilegesUtils.getUserTier(context)), screenName)
                        (context as BaseActivity).runOnUiThread(PlaybackBlockedRunnable(this))
                    }
                }
            })

            // Registered users load their own rating via RatingAction, with a backpressure buffer,
            // into watchlistListener. Unregistered users see the average rating with one decimal,
            // e.g. 3.47 is shown as "3.5", with the decimal separator taken from the default
            // locale.
            if (!PrivilegesUtils.isUnregisteredUser()) {
                asset.id?.also {
                    subscriptions.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(RatingAction<Any>(it), rx.internal.operators.OperatorOnBackpressureBuffer.instance())).subscribeObserver(watchlistListener))
                }
            } else {
                asset.averageRating?.let {
                    this.textViewAverageRating.text = String.format("%.1f", it.toDouble().toFloat())
                    // The local defaultValue (0) hides the companion constant of the same name
                    // inside this lambda.
                    this.currentRating = defaultValue
                }
            }

            asset.parentalRating?.let { textViewParentalRating.text = it.title }
            // Title falls back from editorial to short title, then to empty text.
            textViewAssetTitle.text = asset.titleEditorial ?: asset.titleShort ?: ""

            // Starts as the play label. Movies replace it with whole minutes, e.g. a duration of
            // 5459 gives 5459 / 60 = 90, so "90 min".
            var textAssetDetail = context.getString(R.string.button_asset_detail_play)
            if (isMovie) {
                try {
                    textAssetDetail = ((asset.duration?.toInt() ?: defaultValue) / 60).toString() + " min"
                } catch (e: ArithmeticException) {
                    e.printStackTrace()
                }
            } else {
                // Adds up episodeCount over all seasons, with null counting as 0. Three seasons
                // with 24 episodes give "3 Temporadas · 24 Episodios". Three seasons whose counts
                // are all missing give "3 Temporadas". One or zero seasons with no episodes give
                // "1 Temporada". One season with 1 episode gives "1 Episodio".
                val totalEpisodes = asset.seasons.foldRight(defaultValue) { season: Season, accumulator: Int -> (season.episodeCount?.toInt() ?: defaultValue) + accumulator }
                when {
                    (asset.seasons.size > 1) -> textAssetDetail = if (totalEpisodes == 0) asset.seasons.size.toString() + " Temporadas" else asset.seasons.size.toString() + " Temporadas · " + totalEpisodes + ' ' + if (totalEpisodes == 1) "Episodio" else "Episodios"
                    (totalEpisodes == 0) -> textAssetDetail = "1 Temporada"
                    else -> textAssetDetail = totalEpisodes.toString() + ' ' + if (totalEpisodes == 1) "Episodio" else "Episodios"
                }
            }

            val releaseYearString = parseYear(asset.airDate).toString()
            // Fills the {year} and {secondData} placeholders of the header template.
            textViewReleaseYear.text = context.getString(R.string.asset_details_year_header).replace("{year}", releaseYearString).replace("{secondData}", textAssetDetail)
            textViewSynopsis.text = asset.synopsis

            // Joins names with the default ", " separator and adds a final ".", e.g. two actors A
            // and B give "A, B.". An empty list gives just ".", which the check below treats as no
            // actors and hides the line.
            val actors = asset.people.filter { it.category == "actor" }.joinToString(postfix = ".", transform = { it.displayName.orEmpty() })
            if (actors.isNotEmpty() && actors != ".") {
                textViewActors.text = context.getString(R.string.asset_details_actors).replace("{actors}", actors)
            } else textViewActors.visibility = View.GONE

            // Same join and empty check as for actors, with the director category.
            val directors = asset.people.filter { it.category == "director" }.joinToString(postfix = ".", transform = { it.displayName.orEmpty() })
            if (directors.isNotEmpty() && directors != ".") {
                textViewDirectors.text = context.getString(R.string.asset_details_directors).replace("{directors}", directors)
            } else textViewDirectors.visibility = View.GONE

            // Exactly one of the three containers is shown: the unregistered message, the
            // subscriber one when the tier is in the asset privileges, or the ad-supported one
            // otherwise.
            if (PrivilegesUtils.isUnregisteredUser(context)) {
                //View.GONE this and avod, View.VISIBLE unregistered message
                assetDetailContainerSvod.visibility = View.GONE
                assetDetailContainerAvod.visibility = View.GONE
                assetDetailContainerAvodUnregistered.visibility = View.VISIBLE
            } else {
                if (asset.privileges.contains(PrivilegesUtils.getUserTier(context))) {
                    assetDetailContainerSvod.visibility = View.VISIBLE
                    assetDetailContainerAvod.visibility = View.GONE
                    assetDetailContainerAvodUnregistered.visibility = View.GONE

                    // Reset first so an asset without view data shows 0. The bar only becomes
                    // visible once the percentage reaches 1.
                    progressBarPlay.progress = defaultValue
                    if (isMovie) {
                        asset.view?.let { view ->
                            var percentage = defaultValue
                            try {
                                // Integer percentage of position over duration, e.g. position 1800
                                // and duration 5400 give 180000 / 5400 = 33. A zero duration
                                // throws ArithmeticException, which is caught, and the percentage
                                // stays 0.
                                asset.duration?.let { duration ->
                                    if (view.position != null && asset.duration != null) percentage =
                                        (view.position?.toInt()
                                            ?: defaultValue) * 100 / duration.toInt()
                                }
                            } catch (e: ArithmeticException) {
                                e.printStackTrace()
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                            }
                            progressBarPlay.progress = percentage
                            if (percentage >= 1) {
                                progressBarPlay.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // Series progress uses only asset.currentEpisode. Unlike the play click,
                        // there is no fallback to the first episode of a season.
                        val episode = asset.currentEpisode
                        episode?.duration?.let { duration ->
                            episode.view?.position?.let {
                                var percentage = defaultValue
                                try {
                                    percentage =
                                        (episode.view?.position?.toInt() ?: defaultValue) * 100 / duration.toInt()
                                } catch (e: ArithmeticException) {
                                    e.printStackTrace()
                                } catch (e: NullPointerException) {
                                    e.printStackTrace()
                                }
                                progressBarPlay.progress = percentage
                                if (percentage >= 1) {
                                    progressBarPlay.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                } else {
                    assetDetailContainerSvod.visibility = View.GONE
                    assetDetailContainerAvod.visibility = View.VISIBLE
                    assetDetailContainerAvodUnregistered.visibility = View.GONE

                }
            }

            // Header ads are only for registered users without the ad-free privilege. The first
            // header ad that has media is loaded and tracked with its position and the user tier.
            if (!PrivilegesUtils.isUnregisteredUser(activity) && !PrivilegesUtils.isFreeAdsAvailable(activity)) {
                val adItems = AdsUtils.getHeaderAds(asset.ads)
                if (!adItems.isNullOrEmpty()) {
                    try {
                        val headerAds = AdsUtils.getHeaderAds(asset.ads)
                        val item = headerAds.firstOrNull()
                        if (item != null && item.media != null) {
                            assetDetailAdContainer.adItem = headerAds[0]
                            assetDetailAdContainer.setTrackingInfo(screenName, headerAds[0].position, PrivilegesUtils.getUserTier(activity))
                            assetDetailAdContainer.loadAd()
                            assetDetailAdContainer.invalidate()
                        }
                        return this
                    } catch (e: NumberFormatException) {
                        // A NumberFormatException while setting up the ad hides the ad container
                        // and still returns the widget.
                        e.printStackTrace()
                        assetDetailAdContainer.visibility = View.GONE
                        return this
                    }
                }
            }
            // Reached when the user gets no ads or the asset has no header ads, so the container
            // is hidden.
            assetDetailAdContainer.visibility = View.GONE
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * The watchlist button is always shown, with an icon that reflects membership. The rate button
     * opens a dialog, or a registration prompt for unregistered users. The download row exists
     * only for assets whose downloadable is exactly true, and only for movies.
     */
    private fun configureButtons() {
        frameLayoutWatchlistButtonContainer.visibility = View.VISIBLE
        (frameLayoutWatchlistButtonContainer.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_watchlist)
        val watchListImage = frameLayoutWatchlistButtonContainer.findViewById<View>(R.id.button_image) as ImageView

        // Show the remove icon when the asset is already in the watchlist
        asset.id?.also { assetId ->
            val contains = WatchlistManager.watchlistCollection?.items?.firstOrNull { it.id == assetId }?.run { true } ?: false
            watchListImage.setImageResource(if (contains) R.drawable.ic_delete_profile else R.drawable.ic_add_watchlist)
        }

        frameLayoutWatchlistButtonContainer.setOnClickListener(WatchlistButtonClickListener(this, watchListImage))

        (frameLayoutRateButtonContainer.findViewById<View>(R.id.button_text) as TextView).text = context.getString(R.string.asset_details_rate)
        frameLayoutRateButtonContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PrivilegesUtils.isUnregisteredUser(context)) {
                    //If user is not logged in
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tapOnBlockedFeature", "featureKey" to "rating", "userTier" to PrivilegesUtils.getUserTier(context)), screenName)
                    (context as BaseActivity).showRegistrationPrompt(null, SCREEN_NAME, PrivilegesUtils.isUnregisteredUser(context))
                } else {
                    val dialog = MessageDialog(context)
                    dialog.showMetadata(mapOf(
                        "type" to "rating",
                        "header" to context?.getString(R.string.msg_rating_dialog_title_v2).orEmpty(),
                        "imageUrl" to ImageUtils.getPicture(asset, context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI), true),
                        "currentRating" to currentRating.toString()
                    ))
                    dialog.showOption(this@AssetHeaderWidget.context.getString(R.string.msg_password_recovery_confirmation_done_v2), object : ConfirmCallback {
                        override fun onConfirm(result: Any?) {
                            // Results that are not Int are ignored, leaving the rating and its
                            // icon as they were.
                            if (result is Int) {
                                currentRating = result.toInt()
                                setRatingImage(frameLayoutRateButtonContainer.findViewById<View>(R.id.button_image) as ImageView, currentRating)

                                // The request is skipped when the asset has no id, even though the
                                // icon and currentRating have already been updated.
                                asset.id?.let { id ->
                                    subscriptions.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(RateAssetAction<String>(id, result.toInt()), rx.internal.operators.OperatorOnBackpressureBuffer.instance())).subscribeObserver(watchlistListener))
                                }
                            }
                        }
                    })
                    dialog.show()
                }
            }
        })

        if (asset.downloadable == true && isMovie) {
            // Shows "checking" with a null state, which hides the icon and disables the button
            // until the real state arrives.
            updateDownloadButton(frameLayoutDownloadButtonContainer, null, context.getString(R.string.asset_details_download_checking))
            // getVideoState runs off the main thread. Its result goes through onVideoStateChanged,
            // which posts the UI update.
            Thread(object : Runnable {
                override fun run() {
                    this@AssetHeaderWidget.onVideoStateChanged(OfflineManager.getVideoState(asset.id.toString()))
                }
            }).start()
            // The action follows the current label. Start begins a download, both stop labels
            // remove it, delete asks for confirmation, retry restarts, and activate restarts with
            // a LICENSE_DOWNLOADING state. Labels with no branch, such as "checking", "activating"
            // and "deleting", do nothing. Users without the download privilege get an analytics
            // event and a registration prompt instead.
            subscriptions.add(RxView.clicks(frameLayoutDownloadButtonContainer).throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe { _ ->
                    if (PrivilegesUtils.isDownloadsAvailable(context)) {
                        when ((frameLayoutDownloadButtonContainer.findViewById<View>(R.id.button_text) as TextView).text) {
                            context.getString(R.string.asset_details_download_start) -> startDownload(frameLayoutDownloadButtonContainer, noNetworkText = context.getString(R.string.asset_details_download_downloading))
                            context.getString(R.string.asset_details_download_stop) -> removeDownload()
                            context.getString(R.string.asset_details_download_stop_progress) -> removeDownload()
                            context.getString(R.string.asset_details_download_delete) -> {
                                val popup = MessageDialog(context)
                                popup.showMetadata(mapOf(
                                    "type" to "text",
                                    "header" to context?.getString(R.string.msg_download_dialog_title).orEmpty(),
                                    "message" to ""
                                ))
                                popup.showOption(context.getString(R.string.msg_download_dialog_positive), object : ConfirmCallback {
                                    override fun onConfirm(result: Any?) {
                                        removeDownload()
                                    }
                                })
                                popup.showChoice(context.getString(R.string.msg_download_dialog_negative), object : CancelCallback {
                                    override fun onCancel() {
                                        // Do nothing
                                    }
                                })
                                popup.show()
                            }
                            // Called with no arguments, so no button update is posted at once.
                            context.getString(R.string.asset_details_download_retry) -> startDownload()
                            context.getString(R.string.asset_details_download_activate) -> startDownload(frameLayoutDownloadButtonContainer, OfflineManager.VideoState(OfflineManager.VideoState.State.LICENSE_DOWNLOADING, asset.id.toString()))
                        }
                    } else {
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tapOnBlockedFeature", "featureKey" to "download", "userTier" to PrivilegesUtils.getUserTier(context)), screenName)
                        (context as BaseActivity).showRegistrationPrompt(null, SCREEN_NAME, PrivilegesUtils.isUnregisteredUser(context))
                    }
                })

            // The download row, its container and the spacer are shown or hidden together, so the
            // button layout stays consistent.
            frameLayoutDownloadButtonContainer.visibility = View.VISIBLE
            linearLayoutDownloadContainer.visibility = View.VISIBLE
            buttonsSpacer?.visibility = View.VISIBLE
        } else {
            frameLayoutDownloadButtonContainer.visibility = View.GONE
            linearLayoutDownloadContainer.visibility = View.GONE
            buttonsSpacer?.visibility = View.GONE
        }
    }

    /**
     * Deletes the saved record by the id converted with toInt(). Nothing happens when the asset
     * has no id.
     */
    fun removeDownload() {
        asset.id?.let { DownloadedAssetController.deleteAsset(it.toInt()) }
    }

    /**
     * Reads the leading four-digit year with a "yyyy" pattern in Locale.ROOT. For example,
     * "2019-05-01" parses to 2019 because parsing stops at the first '-'. Text that cannot be
     * parsed is printed and gives null.
     */
    private fun parseYear(stringDate: String?): String? {
        val dF = SimpleDateFormat("yyyy", Locale.ROOT)
        try {
            val date = dF.parse(stringDate)
            val cal = Calendar.getInstance()
            cal.time = date
            return cal[Calendar.YEAR].toString()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        /**
         * Constant 0, shadowed inside buildWidget by the local value of the same name.
         */
        const val defaultValue = 0
        /**
         * Screen name passed to the subscription gate and the registration prompts.
         */
        private const val SCREEN_NAME = "Asset Details Screen"
    }

    /**
     * Nothing is bound from the item; the widget's data comes from `asset` and buildWidget.
     */
    override fun bind(item: Any?) {
    }

    override fun release() {}

    /**
     * Releases every stored Rx subscription, including the video state stream started in the
     * constructor. Later events no longer reach this widget.
     */
    override fun onDestroy() {
        subscriptions.unsubscribe()
    }

}
