/*
 * Shows a resume screen for an asset, offering to continue or restart playback in the hosting
 * PlayerActivity. newInstance stores the asset as JSON in shared preferences and passes only its
 * key, the season and episode indices and an offline flag. onCreate rebuilds the asset from that
 * JSON, falling back to a serializable "asset" argument, and resolves the selected season and
 * episode. onViewCreated then loads a blurred background image, fills the title texts and wires
 * both buttons through one subscription container. Unless offline, it also asks
 * NetworkRestrictionHelper whether streaming should be blocked. The asset must be resolved in
 * onCreate, since onViewCreated dereferences it with !!.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import app.ads2.BlurTransformation

import butterknife.BindView
import butterknife.ButterKnife

import com.google.gson.Gson

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.PlayerActivity

import com.bumptech.glide.request.RequestOptions

class ContinueWatchingFragment : Fragment() {
    /**
     * Holds the button click subscriptions; they are cleared with each destroyed view and the
     * container is unsubscribed for good in onDestroy.
     */
    private val compositeDisposable = rx.subscriptions.CompositeSubscription()
    private var asset: Asset? = null
    private var episode: Episode? = null
    /**
     * Set only when both indices resolve in onCreate; both stay null when no indices were given.
     */
    private var season: Season? = null
    private var isOffline = false
    @BindView(R.id.text_asset_title)
    lateinit var textView_title: TextView
    @BindView(R.id.text_episode_title)
    lateinit var textView_episode_title: TextView
    @BindView(R.id.text_episode_number)
    lateinit var textView_episode: TextView
    @BindView(R.id.text_season_number)
    lateinit var textView_season: TextView
    @BindView(R.id.button_continue_video)
    lateinit var button_continue: Button
    @BindView(R.id.button_restart_video)
    lateinit var button_restart: Button
    @BindView(R.id.imageView_blurred_background)
    lateinit var imageView_blurred_background: ImageView
    /**
     * Created in onCreate and consulted in onViewCreated to decide whether streaming is blocked.
     */
    private var networkRestrictionHelper: NetworkRestrictionHelper? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
        var str: String? = null
        // Key under which newInstance stored the asset JSON; newInstance always passes the same
        // literal key, so every instance reads the one shared entry.
        val assetKeyId: String? = if (arguments != null) arguments.getString("assetId") else null
        if (assetKeyId != null) {
            var strVal: String = ""
            if (Blim.instance != null && Blim.instance?.getSharedPreferences("blimPrefs", 0) != null) {
                str = Blim.instance?.getSharedPreferences("blimPrefs", 0)?.getString(assetKeyId, "")
                if (str != null) {
                    strVal = str
                }
            }
            // An empty string covers a missing entry, a null Blim instance and a null read; then
            // Gson is skipped and asset stays null until the argument fallback below.
            if (strVal.isNotEmpty()) {
                asset = Gson().fromJson(strVal, Asset::class.java) as Asset?
            }
        }
        if (asset == null) {
            if (arguments != null && arguments.containsKey("asset")) {
                asset = arguments.getSerializable("asset") as Asset?
            }
        }

        // -1 means no selection; newInstance writes -1 for a null index.
        val episodeIndext: Int = if (arguments != null) {
            arguments.getInt("currentEpisodeIndex", -1)
        } else {
            -1
        }

        val seasonIndext: Int = if (arguments != null) {
            arguments.getInt("currentSeasonIndex", -1)
        } else {
            -1
        }

        // Both indices must lie within their lists, because the guard only screens out -1 and null
        // or empty lists. For example, season index 1 and episode index 0 pick the first episode
        // of seasons[1].
        if (seasonIndext != -1 && episodeIndext != -1 && asset != null && asset!!.seasons != null && !asset!!.seasons
            .isEmpty() && asset!!.seasons!!.get(seasonIndext) != null && asset!!.seasons!!.get(
                seasonIndext
            ).episodes != null && !asset!!.seasons!!.get(seasonIndext).episodes.isEmpty()
        ) {
            season = asset!!.seasons!!.get(seasonIndext)
            episode = season!!.episodes.get(episodeIndext)
        }


        // When true, onViewCreated skips the streaming restriction check.
        isOffline = if (arguments != null) arguments.getBoolean("isOffline", false) else false

        // A retry leaves this screen through the host's back handling, and only when isAdded is true.
        networkRestrictionHelper = NetworkRestrictionHelper().apply {
            retryCallback = object : NetworkRestrictionHelper.RetryCallback {
                override fun retry() {
                    if (isAdded) {
                        activity?.onBackPressed()
                    }
                }
            }
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate =
            layoutInflater.inflate(R.layout.fragment_continue_watching, viewGroup, false)
        ButterKnife.bind(this, inflate)
        return inflate
    }

    override fun onDestroy() {
        // After unsubscribe, the container also unsubscribes anything added later at once.
        compositeDisposable.unsubscribe()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // clear unsubscribes the current click subscriptions but keeps the container usable, so a
        // recreated view can add new ones.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        var imageUrl: String? = null
        // Phones get the portrait profile with the flag true; other devices, and the case with no
        // TrackingManager, get the landscape profile with false.
        if (TrackingManager.getInstance() != null) {
            if (TrackingManager.getInstance().isPhone) {
                imageUrl = ImageUtils.getPicture(
                    asset!!,
                    getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI),
                    true
                )
            } else {
                imageUrl =
                    ImageUtils.getPicture(
                        asset!!,
                        getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI),
                        false
                    )
            }
        } else {
            imageUrl =
                ImageUtils.getPicture(
                    asset!!,
                    getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI),
                    false
                )
        }
        val context = context
        if (context != null) {
            val application = context.applicationContext
            if (application != null) {
                // Uses the application context, so the image request is tied to the application
                // rather than to this fragment.
                com.bumptech.glide.Glide.with(application).load(imageUrl).apply(RequestOptions().transform(BlurTransformation(application))).into(imageView_blurred_background)
            }
        }

        textView_title.text = asset?.titleEditorial ?: ""

        // Movies hide the three episode views. For other categories, a missing episode or season
        // leaves the number texts empty; an episodeNumber of 3 gives the episode label, a space
        // and 3.
        if (asset?.category == "movie") {
            textView_episode_title.visibility = View.GONE
            textView_episode.visibility = View.GONE
            textView_season.visibility = View.GONE
        } else {
            textView_episode_title.text = episode?.titleEditorial
            textView_episode.text = episode?.episodeNumber?.let { getString(R.string.player_text_episode) + " " + it.toString() } ?: ""
            textView_season.text = season?.number?.let { getString(R.string.player_text_season) + " " + it.toString() } ?: ""
        }

        // Both buttons cast the host to PlayerActivity: continue passes false and restart passes
        // true to checkSubscriptionAndPlay.
        compositeDisposable.add(RxView.clicks(button_continue).subscribe(object : rx.functions.Action1<Void?> {
            override fun call(event: Void?) {
                (activity as PlayerActivity).checkSubscriptionAndPlay(false)
            }
        }))
        compositeDisposable.add(RxView.clicks(button_restart).subscribe(object : rx.functions.Action1<Void?> {
            override fun call(event: Void?) {
                (activity as PlayerActivity).checkSubscriptionAndPlay(true)
            }
        }))

        if (!isOffline) {
            activity?.let {
                networkRestrictionHelper?.shouldBlockStreaming(it)
            }
        }
    }

    companion object {
        // The asset travels as JSON in shared preferences; the arguments only carry its key.
        @JvmStatic
        fun newInstance(asset: Asset, currentEpisodeIndex: Int?, currentSeasonIndex: Int?, isOffline: Boolean): ContinueWatchingFragment {
            val fragment = ContinueWatchingFragment()
            val arguments = Bundle()
            arguments.putString("assetId", "assetKeyId")
            val str: String = "assetKeyId"
            val strVal: String = Gson().toJson(asset)
            LocalPrefManager.saveString(str, strVal, "blimPrefs")
            // Null indices become -1, the value onCreate treats as no selection.
            arguments.putInt("currentEpisodeIndex", currentEpisodeIndex ?: -1)
            arguments.putInt("currentSeasonIndex", currentSeasonIndex ?: -1)
            arguments.putBoolean("isOffline", isOffline)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
