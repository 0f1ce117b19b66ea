/*
 * Builds a TV details screen for one asset on top of the Leanback details fragment. Row 0 holds
 * the details overview; a recommendations row and a credits row are appended after it. The asset
 * comes either as JSON stored in a shared preference under a key named in the arguments, or as a
 * numeric id with a playback-shortcut flag. onResume puts a loading overlay on screen and
 * refetches the asset through AssetAction into assetObserver, which rebuilds row 0 and, on the
 * shortcut path, requests recommendations and may start playback. Each recommendations result or
 * error leads into populateCredits, and playback goes through playOrPromptParental, which hands
 * the asset on as JSON under the same preference key.
 */
package com.braveno.tv.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction
import androidx.leanback.app.DetailsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.braveno.tv.activities.InitActivity
import com.braveno.tv.activities.PlayerActivity
import com.braveno.tv.activities.SearchActivity
import com.braveno.tv.models.Card

import com.google.gson.Gson

import app.tv.screens.DetailsPresenter as AssetDetailsPresenter
import app.tv.screens.ValueFunc as ResumeRowLoader

import java.util.concurrent.TimeUnit

import navigation.ActivityStack

import presenters.CardPresenter
import androidx.leanback.widget.RowHeaderPresenter as CustomHeaderPresenter
import app.tv.HorizontalRowPresenter as CustomListRowPresenter
import app.tv.AssetDetailPresenter as DetailsLogoPresenter

import api.actions.AssetAction
import api.actions.WatchedAssetsAction as RecommendationsRequest
import api.actions.WidgetObservable as ResumeRowRequest

import rows.CreditsListRow

import rx.Observable
import rx.Observer
import rx.subscriptions.CompositeSubscription

import rxhelpers.RxHelper


/**
 * Listens for clicks and selections on its own rows. All Rx requests go into one
 * CompositeSubscription, which is unsubscribed in onDestroy.
 */
class AssetDetailsFragment : DetailsSupportFragment(), OnItemViewClickedListener, OnItemViewSelectedListener {
    companion object {
        /**
         * Starting value of assetId, and what Bundle.getInt returns when the "assetId" argument is
         * missing.
         */
        const val defaultCode = 0
    }

    /**
     * Index 0 is always the DetailsOverviewRow. The recommendations row and the credits row are
     * appended behind it in the order their data arrives.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    private var detailsPresenter: FullWidthDetailsOverviewRowPresenter? = null
    var asset: Asset? = null
    private var assetId: Int = defaultCode
    /**
     * Set only when no stored asset was found. It makes onResume fetch by assetId, and
     * playOrPromptParental clears it after one use.
     */
    private var playbackShortCut: Boolean = false
    private var resumeRowPending: Boolean = false
    /**
     * A one-shot flag, reset after the first completed fetch so that later refetches on resume do
     * not start the player again.
     */
    private var sendToPlayer: Boolean = false


    /**
     * Cleared and rebuilt on each populateCredits call, so repeated calls don't pile up cards.
     */
    private var creditCards: MutableList<Card>? = null
    var posterView: ImageView? = null
    /**
     * This class never assigns it, and updateProgress does nothing while it is null.
     */
    var progressBar: SeekBar? = null
    /**
     * A var so that onResume can swap in a fresh instance, because an RxJava 1
     * CompositeSubscription that is already unsubscribed unsubscribes anything added to it at
     * once.
     */
    var subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Receives the refetched asset. onNext stores it and rebuilds row 0, onCompleted runs the
     * shortcut follow-ups, and onError reports the failure.
     */
    val assetObserver: Observer<Asset> = object : AssetObserver(this) {
        override fun onCompleted() {
            // Only the shortcut path requests recommendations here, because onCreate already
            // requested them for a stored asset.
            if (playbackShortCut) {
                asset?.id?.toInt()?.let {
                    // Drops every row after the details row so recommendations and credits are not
                    // added twice. For example, with size 3 it calls removeItems(1, 2).
                    rowsAdapter?.let { adapter ->
                        if (adapter.size() > 1) adapter.removeItems(1, adapter.size() - 1)
                    }
                    subscriptions.add(
                            RxHelper.subscribeWithObserver(
                                    Observable.create(RecommendationsRequest<Widget>(it)),
                                    widgetObserver
                            )
                    )


                }

                // Playback is posted 500 ms after completion instead of starting inside the
                // callback.
                if (sendToPlayer) {
                    Handler().postDelayed(
                            {
                                playOrPromptParental()
                            },
                            500
                    )
                }
                sendToPlayer = false
            }

        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            var eventFrom = asset?.title
            var error: BlimError? = null
            // Builds the analytics label. With no asset it is "unknownDeeplink" on the shortcut
            // path and "unknown" otherwise. With an asset it is the show title when there is a
            // parent show, else the asset title, plus an episode suffix. For example, parent show
            // "News" with season 2, episode 5 gives "News-S2E5". showPlaybackError checks for
            // "unknownDeeplink".
            eventFrom = when {
                asset == null -> {
                    if (playbackShortCut) {
                        "unknownDeeplink"
                    } else {
                        "unknown"
                    }
                }
                else -> {
                    val parentShow = asset?.parentShow
                    if (parentShow != null) {
                        eventFrom = asset?.parentShow?.title

                    }


                    asset?.currentEpisode?.let { it ->
                        it.parentSeason?.let { season ->

                            eventFrom = "$eventFrom-S${season.number}E${asset?.currentEpisode?.episodeNumber}"


                        }


                    }
                    eventFrom
                }
            }



            // showPlaybackError calls getString, which needs the fragment to be attached.
            if (isAdded) {
                try {
                    if (e is BlimThrowable) {
                        error = e.error
                        // A 401 code signs the user out and restarts the app. If the error has no
                        // response, this line throws NullPointerException, which the catch below
                        // turns into the generic error path.
                        if (error?.response!!.code == 401) {

                            signOutAndRestart()
                        } else {
                            showPlaybackError(error, eventFrom)
                        }
                    } else {
                        showPlaybackError(null, eventFrom)
                    }
                } catch (ex: NullPointerException) {
                    showPlaybackError(error, eventFrom)
                } catch (ex2: ClassCastException) {
                    showPlaybackError(error, eventFrom)
                }

            }
        }

        // Stores the fetched asset in the fragment (not the observer), checks that it can be
        // shown, and then puts it into row 0.
        override fun onNext(asset: Asset) {
            this@AssetDetailsFragment.asset = asset

            val handler = Handler()
            val currentAsset = this@AssetDetailsFragment.asset
            var showError = false

            // A series without seasons or episodes cannot be shown
            if (currentAsset?.category == null) {
                // An asset with no category also counts as incomplete. Only the first season's
                // episodes are checked, so later empty seasons pass.
                showError = true
            } else if (currentAsset.category == "series") {
                if (currentAsset.seasons.isNullOrEmpty()) {
                    showError = true
                } else if (currentAsset.seasons[0].episodes.isNullOrEmpty()) {
                    showError = true
                }
            }

            // The toast and the back navigation happen 500 ms later, and only while the activity
            // is still alive. The details row below is built either way.
            if (showError) {
                handler.postDelayed(
                        {
                            if (activity != null && !activity!!.isFinishing) {
                                Toast.makeText(
                                        activity,
                                        activity!!.resources.getString(R.string.msg_error_series_incomplete),
                                        Toast.LENGTH_LONG
                                ).show()
                                activity!!.onBackPressed()
                            }
                        },
                        500
                )
            }
            // Row 0 is replaced when it exists (a stored asset added it in onCreate). On the
            // shortcut path the adapter starts empty, so the row is added.
            val info = DetailsOverviewRow(this@AssetDetailsFragment.asset)
            rowsAdapter?.let { adapter ->
                if (adapter.size() > 0) {
                    adapter.replace(0, info)
                } else {
                    adapter.add(info)
                }

                // The change notice makes the details presenter rebind the newly fetched asset.
                adapter.notifyArrayItemRangeChanged(0, 1)
            }

            handler.postDelayed(
                    {
                        if (activity != null && !activity!!.isFinishing) {
                            activity!!.onBackPressed()

                        }
                    },
                    500
            )
            // Refreshes the watch progress from the new asset's view position.
            updateProgress()
        }
    }

    /**
     * Receives the recommendations widget and then adds the credits row.
     */
    private val widgetObserver: Observer<Widget> = object : Observer<Widget> {
        override fun onCompleted() {
            // required method
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            if (isAdded) populateCredits()
        }

        override fun onNext(widget: Widget) {
            if (isAdded) {
                // An empty widget adds no recommendations row, but credits are still added below.
                if (!widget.items.isEmpty()) {

                    val titleCards = widget.items
                    val cardListRowAdapter = ArrayObjectAdapter(CardPresenter(activity))
                    for (recommendedAsset in titleCards) {
                        val card = Card()
                        card.type = Card.Type.REGULAR
                        card.asset = recommendedAsset
                        cardListRowAdapter.add(card)
                    }

                    // Header id 0 for recommendations; the credits row uses id 2.
                    val headerSimilar = HeaderItem(0, getString(R.string.title_recommended_row))
                    if (cardListRowAdapter.size() > 0) {
                        rowsAdapter?.add(ListRow(headerSimilar, cardListRowAdapter))
                        rowsAdapter?.let { adapter ->
                            adapter.notifyArrayItemRangeChanged(0, adapter.size() - 1)
                        }
                    }

                }
                // Called after the recommendations row is appended, so credits appear beneath it.
                populateCredits()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Handle possible arguments
        creditCards = ArrayList()


        // Takes one of two argument forms: "assetKeyId", which names a preference entry holding
        // asset JSON, or "assetId" with the shortcut flags.
        if (arguments != null) {
            if (arguments!!.containsKey("assetKeyId")) {
                val assetKeyId = arguments?.getString("assetKeyId")
                if (assetKeyId != null) {
                    // Mode 0 is MODE_PRIVATE. A missing or empty JSON entry leaves asset null, so
                    // the else branch below runs.
                    val sp = Blim.getInstance()?.getSharedPreferences("blimPrefs", 0)
                    var assetJson = ""
                    if (sp != null) {
                        assetJson = sp.getString(assetKeyId, "") ?: ""
                    }
                    if (assetJson.isNotEmpty())
                        asset = Gson().fromJson(assetJson, Asset::class.java)

                }
            }
            // With a stored asset, recommendations are requested at once, using the id converted
            // to Int.
            if (asset != null) asset!!.id?.toInt()?.let {
                subscriptions.add(
                        RxHelper.subscribeWithObserver(
                                Observable.create(RecommendationsRequest<Widget>(it)),
                                widgetObserver
                        )
                )
            }
            else {
                // Without the key this is 0 (defaultCode), and the shortcut fetch then asks for
                // that id.
                assetId = arguments!!.getInt("assetId")
                arguments!!.getInt("seasonNumber")
                // getBoolean returns false when the key is absent, so playback only starts
                // automatically when a caller passes both flags.
                playbackShortCut = arguments!!.getBoolean("playbackShortCut")
                sendToPlayer = arguments!!.getBoolean("sendToPlayer", false)
            }
            // Clearing the arguments means a recreated fragment finds no keys and takes neither
            // branch.
            arguments?.clear()



        }

        val logoPresenter = DetailsLogoPresenter(activity)

        // The same logo presenter instance is passed for both presenter parameters.
        detailsPresenter = AssetDetailsPresenter(this, logoPresenter, logoPresenter)

        val presenterSelector = ClassPresenterSelector()
        // Attach your media item details presenter to the row presenter:
        presenterSelector.addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter)
        // One row presenter serves both ListRow and CreditsListRow. The select effect is off, so
        // selection does not dim the rows.
        val cardPresenter1: RowPresenter = CustomListRowPresenter(1)
        cardPresenter1.headerPresenter =
                CustomHeaderPresenter()
        cardPresenter1.selectEffectEnabled = false
        presenterSelector.addClassPresenter(ListRow::class.java, cardPresenter1)
        presenterSelector.addClassPresenter(CreditsListRow::class.java, cardPresenter1)

        // Keeps an existing adapter and its rows if onCreate runs again on this instance.
        if (rowsAdapter == null) {
            rowsAdapter = ArrayObjectAdapter(presenterSelector)
        }


        // A stored asset fills the details row right away, before the refetch in onResume
        // finishes.
        asset?.let {
            val rowPresenterSelector = DetailsOverviewRow(it)
            rowsAdapter?.add(rowPresenterSelector)
        }

        adapter = rowsAdapter!!
        setOnItemViewSelectedListener(this)
        setOnItemViewClickedListener(this)
    }

    /**
     * On every resume, overlays AssetDetailsLoadingFragment and refetches the asset, so the
     * details stay current after returning from the player.
     */
    override fun onResume() {
        super.onResume()
        if (subscriptions.isUnsubscribed) subscriptions = CompositeSubscription()
        val titleFragment = AssetDetailsLoadingFragment()

        if (asset != null) {
            // Prefers the parent show's editorial title, then the asset's own editorial title,
            // then an empty string.
            titleFragment.titleText =
                if (asset?.parentShow != null && asset?.parentShow?.titleEditorial != null) {
                    asset?.parentShow?.titleEditorial!!
                } else if (asset?.titleEditorial != null) {
                    asset?.titleEditorial!!
                } else {
                    ""
                }

            activity?.let {
                try {
                    // commit throws IllegalStateException after the state is saved. It is caught
                    // so that the fetch below still starts.
                    val ft = it.supportFragmentManager.beginTransaction()
                    ft.add(R.id.layout_fragment_container, titleFragment)
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    // Because the overlay is on the back stack, an onBackPressed call pops it.
                    ft.addToBackStack("AssetDetailsLoadingFragment")

                    ft.commit()
                } catch (ise: IllegalStateException) {
                    ise.printStackTrace()
                }

                subscriptions.add(
                    RxHelper.subscribeWithObserver(
                        Observable.create(AssetAction<Asset>(asset?.id?.toInt(), false)),
                        assetObserver
                    )
                )
            }
        } else if (playbackShortCut) {
            // Posting delays the transaction and the fetch until the current onResume has
            // returned.
            Handler().post {
                activity?.let {
                    try {
                        val ft2 = it.supportFragmentManager.beginTransaction()
                        ft2.add(R.id.layout_fragment_container, titleFragment)
                        ft2.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        ft2.addToBackStack("AssetDetailsLoadingFragment")
                        ft2.commit()
                    } catch (ise: IllegalStateException) {
                        ise.printStackTrace()
                    }

                    subscriptions.add(
                        RxHelper.subscribeWithObserver(
                            Observable.create(AssetAction<Asset>(assetId, false)),
                            assetObserver
                        )
                    )
                }
            }
        }







        if (resumeRowPending) {
            resumeRowPending = false
            val observer = ResumeRowRequest(true)
            subscriptions.add(
                RxHelper.subscribeWithCallbacks(
                    Observable.timer(2, TimeUnit.SECONDS)
                        .flatMap(ResumeRowLoader(observer))
                        .last(),
                    {
                        if (rowsAdapter!!.size() > 1) rowsAdapter!!.replace(0, it) else rowsAdapter!!.add(it)
                    }, { error(it) }, { })
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (detailsPresenter != null) {
            // Sets the details presenter's initial state before any row view is bound.
            detailsPresenter!!.initialState = 0
        }
    }

    override fun onDestroyView() {


        super.onDestroyView()
    }


    override fun onDestroy() {


        super.onDestroy()
        subscriptions.unsubscribe()
    }

    /**
     * Builds the credits row from the asset's people list. An empty or missing list adds no row
     * and skips the progress update.
     */
    private fun populateCredits() {
        asset?.let {
            val credits = it.people

            if (credits != null && credits.isNotEmpty()) {

                creditCards?.clear()
                // The destructuring takes components 1, 3 and 4 of each person and ignores the
                // second. Each person becomes a TEXT card with the name as description and the
                // uppercased person type as title.
                for ((name, _, personId, personType) in credits) {

                    val card = Card()
                    card.description = name
                    if (personType != null) {
                        card.title = personType.uppercase()
                    }
                    card.id = personId
                    card.type = Card.Type.TEXT

                    creditCards?.add(card)

                }

                val cardListRowAdapter = ArrayObjectAdapter(CardPresenter(activity))
                for (creditCard in creditCards!!) {
                    cardListRowAdapter.add(creditCard)
                }

                val headerCompany = HeaderItem(2, getString(R.string.title_credits_row))

                // Header id 2. The row goes at the end of the adapter, after any recommendations
                // row.
                rowsAdapter?.add(CreditsListRow(headerCompany, cardListRowAdapter, null))
                rowsAdapter?.let { adapter ->
                    adapter.notifyArrayItemRangeChanged(0, adapter.size() - 1)
                }

                updateProgress()
            }
        }
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
    }

    /**
     * Every row holds Card items, so the cast expects a Card. Asset cards open another details
     * screen; credit cards, which have no asset, search for the person's name.
     */
    override fun onItemClicked(


            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
    ) {
        val activity = activity
        if (activity != null) {
            val card = item as Card

            if (card.asset != null) {
                val bundle = Bundle()
                val assetJson = Gson().toJson(card.asset)

                val randomId = "assetKeyId"
                // Always uses the same key, so each click overwrites the previously stored asset
                // JSON.
                LocalPrefManager.saveString(randomId, assetJson, "blimPrefs")

                bundle.putString("assetId", randomId)


                val transferToAssetDetails =
                    Intent(activity.baseContext, AssetActivity::class.java)
                transferToAssetDetails.putExtras(bundle)

                // Clear the top of the stack once more than five asset screens were opened
                if (++ActivityStack.launchCount > 5) {
                    transferToAssetDetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivity(transferToAssetDetails)
            } else {
                val bundle = Bundle()
                bundle.putSerializable("search", card.description)
                val transferToSearch = Intent(activity.baseContext, SearchActivity::class.java)
                transferToSearch.putExtras(bundle)
                startActivity(transferToSearch)
            }
        }
    }


    /**
     * Decides whether the user must enter the parental PIN before playback. The PIN is needed only
     * if the user has one set, the asset keywords do not contain "live", and the rating is not one
     * of the permitted ratings.
     */
    fun playOrPromptParental() {
        try {
            var parentPinEnabled = false

            if (DataManager.getInstance().user.preferences != null) {
                parentPinEnabled = DataManager.getInstance().user.preferences!!.isPinSet
            }

            if (asset?.keywords?.contains("live") == true) {
                parentPinEnabled = false
            }


            asset?.parentalRating?.let { parentalRating ->

                var titleParental = parentalRating.title ?: ""


                if (parentPinEnabled) {
                    val permittedRatings = DataManager.getInstance().user.preferences?.permittedRatings
                    // The match ignores case, so a permitted "PG" clears a rating titled "pg". A
                    // null rating title is compared as "". With no rating at all, the user's PIN
                    // setting alone decides.
                    if (permittedRatings != null && permittedRatings.any { permittedRating -> permittedRating.equals(titleParental, ignoreCase = true) }
                    ) {
                        parentPinEnabled = false
                    }
                }

            }

            // The parental screen gets the asset the same way the player does: as JSON under the
            // "assetKeyId" preference key, plus the shortcut flag.
            if (parentPinEnabled) {
                try {
                    val fm = parentFragmentManager
                    val ft: FragmentTransaction = fm.beginTransaction()

                    val assetVideoTmp = asset
                    val bundle = Bundle()
                    LocalPrefManager.saveString(
                        "assetKeyId",
                        Gson().toJson(assetVideoTmp!!),
                        "blimPrefs"
                    )
                    bundle.putString("assetId", "assetKeyId")
                    bundle.putBoolean("playbackShortCut", playbackShortCut)
                    val parentalFragment = ParentalFragment()
                    parentalFragment.arguments = bundle
                    ft.add(
                        R.id.layout_fragment_container,
                        parentalFragment,
                        "ParentalFragment"
                    )
                    ft.addToBackStack("ParentalFragment")
                    ft.commit()
                } catch (ise: IllegalStateException) {
                    ise.printStackTrace()
                }

            } else {
                val bundle = Bundle()
                val randomId = "assetKeyId"


                LocalPrefManager.saveString(
                    randomId,
                    Gson().toJson(asset),
                    "blimPrefs"
                )
                bundle.putString("assetId", randomId)
                bundle.putSerializable("playbackShortCut", playbackShortCut)

                val activity = activity
                activity?.let {
                    val transferToPlain = Intent(it.baseContext, PlayerActivity::class.java)
                    transferToPlain.putExtras(bundle)
                    // Started through the activity for a result, so the activity, not this
                    // fragment, receives the player's result.
                    it.startActivityForResult(transferToPlain, 10101)
                }
            }
            // Clearing the flag means later playback from this screen counts as a normal start.
            playbackShortCut = false

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    private fun signOutAndRestart() {
        UserManager().deleteUser(activity?.applicationContext)
        val initIntent = Intent(activity?.applicationContext, InitActivity::class.java)
        // Clears the whole task, so InitActivity becomes the only screen after the stored user is
        // deleted.
        initIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity?.applicationContext?.startActivity(initIntent)
        activity?.finish()
    }


    /**
     * Shows a toast with the app version, logs the failure to analytics and leaves the screen.
     */
    private fun showPlaybackError(error: BlimError?, eventFrom: String?) {
        Toast.makeText(
            activity,
            TextFormatter.addAppVersion(R.string.msg_error_asset_detail_tv, activity),
            Toast.LENGTH_LONG
        ).show()

        // An error with a response gives its code and message, for example "404-Not Found".
        // Without one, the error's own message is used; with no error at all, "unknown".
        val msg = when {
            error == null -> "unknown"
            error.response != null -> error.response!!.code.toString() + "-" + error.response!!.message
            else -> error.message
        }
        BlimAnalytics.logPlaybackError(
            "$msg (${getString(R.string.msg_error_general)})",
            eventFrom ?: "unknown",
            "n/a",
            "n/a",
            Blim.getInstance().applicationContext
        )



        if (activity != null && !activity!!.isFinishing) {
            activity!!.onBackPressed()


            // The shortcut case backs out one more step than the normal case.
            if (eventFrom.equals("unknownDeeplink")) {
                activity!!.onBackPressed()
            }
        }

    }

    /**
     * For movies the progress comes from the asset's own view position; for other categories it
     * comes from the current episode. An asset or progress bar that is missing leaves the bar
     * untouched.
     */
    private fun updateProgress() {
        if (asset != null && progressBar != null && asset!!.category != null &&
            asset!!.category == "movie" && asset!!.view != null
        ) {
            var percentage = 0
            try {
                // Integer percentage: position 1800 with duration 5400 gives 33. A zero duration
                // or a missing field is caught, and the bar is set to 0.
                percentage = (asset!!.view!!.position!! * 100) / asset!!.duration!!
            } catch (ae: ArithmeticException) {
                ae.printStackTrace()
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }

            progressBar!!.progress = percentage
            // The bar becomes visible from 1% on. This method never hides it again.
            if (percentage >= 1) {
                progressBar!!.visibility = View.VISIBLE
            }

        } else if (asset != null && progressBar != null && asset!!.category != null &&
            asset!!.category != "movie" && asset!!.currentEpisode != null
        ) {
            // Same calculation as the movie branch, using the current episode's view position and
            // duration.
            var percentage = 0
            try {
                percentage =
                        (asset!!.currentEpisode!!.view!!.position!! * 100) / asset!!.currentEpisode!!.duration!!

            } catch (ae: ArithmeticException) {
                ae.printStackTrace()
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }

            progressBar!!.progress = percentage
            if (percentage >= 1) {
                progressBar!!.visibility = View.VISIBLE
            }
        }
    }


}
