/*
 * Runs the TV sign-in-by-code screen: it requests a device code, shows it with the verification
 * address, and polls until the code is activated. On activation it stores the user, opens a
 * session, runs the init and menu requests, loads the home page, prefetches the menu's hub items
 * and then starts MainActivity. Every Rx subscription lives in one CompositeSubscription that
 * onResume recreates and onPause unsubscribes, so onResume must set it up before getNewCode runs.
 * A timer asks for a fresh code when the current one expires, and getNewCode stops the previous
 * timer and poller first. hubsObserver's onCompleted drives the hub prefetch and the final
 * navigation.
 */
package com.braveno.tv.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.code.CodeInfo
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.hub.HubJson
import com.braveno.blimcore.data.models.menu.Item
import com.braveno.blimcore.data.models.menu.Menu
import com.braveno.blimcore.data.models.page.Page
import com.braveno.blimcore.data.models.page.Widget
import com.braveno.blimcore.data.models.user.User
import com.braveno.blimcore.utils.UserUtils
import com.braveno.tv.activities.InitActivity
import com.braveno.tv.activities.MainActivity
import com.braveno.tv.models.PreFetchHub
import java.io.ObjectOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import api.actions.DeviceCodeAction as ActivationRequest
import api.actions.HubAction as HubRequest
import api.actions.InitObservable as InitRequest
import api.actions.HomePageObservable as PageRequest
import requests.SessionRequest
import rx.internal.operators.EmptyObservableHolder
import service.CodeRequest
import app.tv.screens.InitErrorFragment as ErrorFragment
import app.tv.screens.SplashFragment as LoadingFragment
import api.actions.InitMenuObservable
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscribeWith
import rx.subscriptions.CompositeSubscription

/**
 * The host must be an InitActivity with a R.id.layout_fragment_container view, because
 * openMainWithPage casts the activity and getNewCode swaps fragments in that container.
 */
class ActivationFragment : Fragment() {

    /**
     * Both views are bound in onCreateView, so they may only be touched once the view exists.
     */
    @BindView(R.id.text_activation_top_message)
    lateinit var topMessageTextView: TextView

    @BindView(R.id.text_activation_code)
    lateinit var codeTextView: TextView

    /**
     * Latest code response; each poll builds its activation request from it, and the completion
     * handler reads its expiry and interval.
     */
    private var codeInfo: CodeInfo? = null

    /**
     * Launch extras forwarded to MainActivity; without launch extras it holds only
     * playbackShortCut set to false.
     */
    private var extras: Bundle? = null
    /**
     * Recreated in every onResume, because an unsubscribed CompositeSubscription at once
     * unsubscribes anything added to it later.
     */
    internal var subscriptions: CompositeSubscription? = null

    /**
     * Copied from the code response and put into the top message in place of the sample address.
     */
    private var verificationUrl: String? = null

    private val screenName = "Activation Code Screen"
    /**
     * Created fresh in each onResume and subscribed in getNewCode.
     */
    private var codeService: CodeRequest? = null
    /**
     * Filled by hub responses during the prefetch, cleared when the prefetch starts, and passed to
     * MainActivity.
     */
    private var preFetchHubs: ArrayList<PreFetchHub>? = null

    /**
     * Read by takeWhile on every poll tick; cleared once the session is accepted and set again
     * whenever a new poller starts.
     */
    private var keepPolling = true
    /**
     * Seconds until the code expires; keeps its previous value when a response has no expiry.
     */
    private var expiresIn: Int = 0
    /**
     * Seconds between polls; like expiresIn it keeps its previous value when the response omits
     * it.
     */
    private var pollInterval: Int = 0
    private var pollTimeout: Observable<Long>? = null
    private var countdown: Observable<Long>? = null
    /**
     * Both are kept so that getNewCode can remove the old timer and poller from the composite.
     */
    private var countdownSubscription: Subscription? = null
    private var pollSubscription: Subscription? = null

    /**
     * Taken from DataManager after the init menu request and read again by the hub prefetch.
     */
    private var menu: Menu? = null
    /**
     * Set from the page request and written to the cache file before navigation.
     */
    internal var page: Page? = null
    /**
     * Number of hub items in the menu; the prefetch navigates once this many hub requests have
     * finished.
     */
    private var hubTotal = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the launching activity's extras when present, so they survive into MainActivity.
        val intent = activity?.intent
        val data: Bundle? = intent?.extras
        extras = if (data != null) {
            data
        } else {
            val playbackEvent = Bundle()
            playbackEvent.putBoolean("playbackShortCut", false)
            playbackEvent
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tv_fragment_activation,
                container, false)
        // Binds the annotated views to this fragment.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onPause() {
        super.onPause()
        // Stops the code request, timer, poller and hub requests held in the composite.
        if (subscriptions != null) {
            subscriptions!!.unsubscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        // Order matters: the composite, list, code service and observer must exist before
        // getNewCode subscribes.
        subscriptions = CompositeSubscription()
        preFetchHubs = ArrayList()
        codeService = CodeRequest()
        hubsObserver = object : Observer<Widget> {
            override fun onCompleted() {
                // Clears any hubs from an earlier prefetch so only this run's results are passed
                // on.
                preFetchHubs?.clear()
                var hubsDone = 0

                val itemList = ArrayList<Item>()
                // menu must already be set; the pipeline in getNewCode stores it before the page
                // request completes.
                for (item in menu!!.items) {
                    if (item.deviceView != null && item.deviceView!!.contains(getString(R.string.tag_device_view_hub))) {
                        itemList.add(item)
                    }
                }

                if (hubTotal == 0) {
                    openMainWithPage()
                }

                for (item in itemList) {
                    val apiLink = item.apiLink!!

                    val hubRequest = HubRequest<HubJson>(apiLink, 1, null, "recommended")

                    // Each request keeps its own subscription, so the error handler removes only
                    // that request.
                    var itemSubscription: Subscription? = null
                    itemSubscription = subscribeWith(Observable.unsafeCreate(hubRequest).onBackpressureBuffer(), { json: HubJson ->
                        val hubAssets = json.hub as ArrayList<Asset>
                        if (item.id != null && json.headers != null) {
                            val preFetchHub = PreFetchHub(item.id!!, json.headers!!.summary, hubAssets)
                            preFetchHubs?.add(preFetchHub)
                        }
                        // Navigation waits until every hub request has answered or failed, counted
                        // against hubTotal, which is computed with the same deviceView filter as the
                        // loop above, so the two filters must stay identical. A hub with a null item
                        // id or null headers is left out of the prefetched list. With hubTotal 0 the
                        // page is written and navigation follows without any hub request.
                        hubsDone++
                        if (hubsDone == hubTotal) {
                            openMainWithPage()
                        }
                    }, { error: Throwable ->
                        subscriptions?.remove(itemSubscription)
                        hubsDone++
                        if (hubsDone == hubTotal) {
                            openMainWithPage()
                        }
                    }, {
                    })
                    // Added after subscribing, so the composite can cancel in-flight hub requests
                    // on pause.
                    subscriptions?.add(itemSubscription)
                }
            }

            // Errors are dropped here; failures of the page request reach the pipeline's own error
            // handler in getNewCode.
            override fun onError(e: Throwable) {

            }

            // An incoming widget replaces, or when it has no items removes, each zone-0 widget
            // whose title contains its title and whose entity contains its entity, or whose
            // collection type contains its collection type; e.g. incoming title "Top" matches
            // local title "Top 10".
            override fun onNext(widget: Widget?) {
                if (page != null) {
                    try {
                        // Indices run from the end, so removing a widget never shifts one that is
                        // still to be visited.
                        for (i in page!!.zones[0].widgets.size - 1 downTo 0) {
                            val localWidget = page!!.zones[0].widgets[i]
                            if (widget != null && localWidget.entity != null && localWidget.entity!!.contains(widget.entity!!) && localWidget.title != null && localWidget.title!!.contains(widget.title!!)) {
                                if (widget.items.isEmpty()) {
                                    page!!.zones[0].widgets.removeAt(i)
                                } else {
                                    page!!.zones[0].widgets[i] = widget
                                }
                            } else if (widget != null && localWidget.collection?.type != null && widget.collection != null && localWidget.collection!!.type!!.contains(widget.collection!!.type!!) && localWidget.title != null && localWidget.title!!.contains(widget.title!!)) {
                                if (widget.items.isEmpty()) {
                                    page!!.zones[0].widgets.removeAt(i)
                                } else {
                                    page!!.zones[0].widgets[i] = widget
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception, such as a null entity or title on the incoming widget,
                        // ends the pass; widgets already replaced or removed stay changed.
                        e.printStackTrace()
                    }

                }
            }
        }
        // Starts the code cycle each time the fragment resumes.
        getNewCode()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun getNewCode() {
        // When the loading screen was put on top during a session attempt, this brings the
        // activation screen back before the new code is requested.
        if (activity!!.supportFragmentManager.findFragmentById(R.id.layout_fragment_container) is LoadingFragment) {
            try {
                val transaction = activity!!.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.layout_fragment_container, this, "ActivationFragment")
                transaction.commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        // Countdowns and pollers for an earlier code stop before the next code is requested.
        countdownSubscription?.let { subscriptions?.remove(it) }
        pollSubscription?.let { subscriptions?.remove(it) }

        if (subscriptions != null) {
            subscriptions!!.add(subscribeWith(
                    codeService!!.onBackpressureBuffer(),
                    { next: CodeInfo? ->
                        codeInfo = next
                        // Shows the code the user has to enter on the verification page.
                        codeTextView.text = next!!.userCode
                        verificationUrl = codeInfo!!.verificationUrl
                    },
                    { error: Throwable ->
                        val currentActivity = activity
                        // The error screen is shown only while the activity is alive; a commit
                        // after state was saved throws and is just logged.
                        if (currentActivity != null && !currentActivity.isFinishing) {
                            try {
                                val transaction = parentFragmentManager.beginTransaction()
                                transaction.replace(R.id.layout_fragment_container, ErrorFragment(), ErrorFragment::class.java.simpleName)
                                transaction.commit()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }
                    },
                    {
                        // Runs once the code request completes, so codeInfo is the newest response
                        // here.
                        codeInfo?.expiresIn?.let { expiresIn = it.toInt() }
                        codeInfo?.interval?.let { pollInterval = it.toInt() }

                        // Request a new code once the current one expires
                        countdown = Observable.timer(expiresIn.toLong(), TimeUnit.SECONDS)
                        if (subscriptions != null) {
                            // With expiresIn 600 the timer fires after 600 s and getNewCode
                            // replaces this timer and the poller; if no expiry was ever received,
                            // expiresIn stays 0 and the timer fires at once.
                            countdownSubscription = subscribeWith(countdown!!.onBackpressureBuffer(), { _: Long? -> getNewCode() }, null, null)
                            subscriptions!!.add(countdownSubscription)
                        }

                        // Poll the activation state while keepPolling is set
                        pollTimeout = Observable.interval(10L, pollInterval.toLong(), TimeUnit.SECONDS, Schedulers.computation())
                        keepPolling = true
                        if (subscriptions != null) {
                            pollSubscription = subscribeWith(
                                    pollTimeout!!.takeWhile { _: Long? -> keepPolling }.onBackpressureBuffer(),
                                    { _: Long? ->
                                        val activationRequest = ActivationRequest<User>(codeInfo!!)
                                        subscribeWith(
                                                Observable.unsafeCreate(activationRequest).onErrorResumeNext { _: Throwable? ->
                                                    Log.d("ActivationFragment", "User Code Activation Pending")
                                                    EmptyObservableHolder.instance<User>()
                                                }.onBackpressureBuffer()
                                                        .concatMap { user: User? ->
                                                            try {
                                                                // Puts the loading screen over the activation screen
                                                                // while sign-in continues.
                                                                val transaction = activity?.supportFragmentManager!!.beginTransaction()
                                                                transaction.add(R.id.layout_fragment_container, LoadingFragment())
                                                                transaction.commit()
                                                            } catch (e: IllegalStateException) {
                                                                e.printStackTrace()
                                                            }
                                                            // The user is kept in memory and saved before the
                                                            // session request needs it.
                                                            DataManager.getInstance().user = user
                                                            UserUtils.saveUser(activity?.applicationContext, user)
                                                            Observable.unsafeCreate(SessionRequest.Default.INSTANCE).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                        }
                                                        .concatMap { throwable: BlimThrowable? ->
                                                            val initManager = InitManager(activity?.applicationContext, "4.0.15", TrackingManager.DeviceType.ANDROID_TV)
                                                            // Only an HTTP 400 in the session result counts as
                                                            // rejection; any other value, null included, takes
                                                            // the success branch.
                                                            if (throwable?.error?.response != null && throwable.error?.response?.code == 400) {
                                                                // The session was rejected: drop the stored user and start over with a new code
                                                                UserManager().deleteUser(activity?.applicationContext)
                                                                // getNewCode removes this poller and the timer and
                                                                // requests another code; the empty stream returned
                                                                // below ends this chain.
                                                                getNewCode()
                                                                activity?.applicationContext?.let { applicationContext ->
                                                                    Toast.makeText(applicationContext,
                                                                            TextFormatter.addAppVersion(R.string.msg_error_activation_session, applicationContext),
                                                                            Toast.LENGTH_LONG).show()
                                                                    BlimAnalytics.logPlaybackError(
                                                                            "24200(PlayContextInvalid) (" + getString(R.string.msg_error_general) + ")",
                                                                            "n/a", "n/a", "n/a",
                                                                            Blim.getInstance().applicationContext)
                                                                }
                                                                EmptyObservableHolder.instance()
                                                            } else {
                                                                // Stops the poller on its next tick so no second
                                                                // sign-in starts.
                                                                keepPolling = false
                                                                // Init runs first, then the menu request, on the io
                                                                // scheduler with results on the main thread.
                                                                InitRequest(initManager).doOnError { result -> result }.concatMap { InitMenuObservable(initManager) }.onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                            }
                                                        }
                                                        .concatMap { _ ->
                                                            hubTotal = 0
                                                            menu = DataManager.getInstance().menu
                                                            menu?.items?.filter { item ->
                                                                item.deviceView != null && item.deviceView!!.contains(getString(R.string.tag_device_view_hub))
                                                            }?.forEach { _ -> hubTotal++ }
                                                            val pageRequest = PageRequest(false)
                                                            // Once the page has loaded, fetch the hubs
                                                            pageRequest.doOnCompleted { hubsObserver?.onCompleted() }
                                                                    .doOnNext { loadedPage: Page? ->
                                                                        page = loadedPage
                                                                        EmptyObservableHolder.instance<Page>()
                                                                    }
                                                                    .onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                        },
                                                { _: Page? -> },
                                                { error: Throwable ->
                                                    val currentActivity = activity
                                                    // Any error left in the chain, such as a failed
                                                    // init, menu or page request, shows the error screen
                                                    // while the activity is alive.
                                                    if (currentActivity != null && !currentActivity.isFinishing) {
                                                        try {
                                                            val transaction = parentFragmentManager.beginTransaction()
                                                            transaction.replace(R.id.layout_fragment_container, ErrorFragment(), ErrorFragment::class.java.simpleName)
                                                            transaction.commit()
                                                        } catch (e: IllegalStateException) {
                                                            e.printStackTrace()
                                                        }
                                                    }
                                                },
                                                { }
                                        )
                                    }
                            , null, null)
                            subscriptions!!.add(pollSubscription)
                        }

                        val message = getString(R.string.msg_activation_top)
                        val topMessage = message.replace("www.streaming.example/activar", verificationUrl!!)
                                .replace("http://", "")
                                .replace("https://", "")
                        // API 24 added the flag argument; 0 keeps the legacy parsing mode,
                        // matching the single-argument call used below.
                        if (Build.VERSION.SDK_INT >= 24) {
                            topMessageTextView.text = Html.fromHtml(topMessage, 0)
                        } else {
                            topMessageTextView.text = Html.fromHtml(topMessage)
                        }
                    }
            ))
        }
    }

    /**
     * Does nothing when no page was loaded; otherwise caches the page and, only when that
     * succeeds, moves to MainActivity.
     */
    private fun openMainWithPage() {
        // All hub requests for the user have finished, write the new cache file
        if (page != null) {
            var success: Boolean
            var objectOutputStream: ObjectOutputStream? = null
            try {
                // Private app file "Page", overwritten on each sign-in.
                val outputStream = activity!!.applicationContext.openFileOutput("Page", Context.MODE_PRIVATE)
                objectOutputStream = ObjectOutputStream(outputStream)
                objectOutputStream.writeObject(page!!)
                // Closed here for the success path; the finally block closes again for the failure
                // path, and a second close is harmless.
                objectOutputStream.close()
                success = true
            } catch (e: Exception) {
                success = false
            } finally {
                try {
                    objectOutputStream?.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            if (success) {
                //Navigate to Main Activity
                val bundle = Bundle()
                // The prefetched hubs travel to MainActivity as a serialized list under
                // "PreFetchHub".
                bundle.putSerializable("PreFetchHub", preFetchHubs)
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtras(bundle)
                // Launch extras are added after the bundle, so a key present in both keeps the
                // launch value.
                if (extras != null) {
                    intent.putExtras(extras!!)
                }
                // The login event carries the user read back from storage, not the in-memory one.
                val userEvent: MutableMap<String, Any?> = mutableMapOf(
                        "eventName" to "loginSuccess",
                        "type" to "byCode",
                        "user" to UserManager().getUser(activity?.applicationContext)
                )

                BlimAnalytics.fireTVEvent(SDKFeature.Login,
                        userEvent, screenName)

                // Starts MainActivity and then finishes the init activity so back does not return
                // to the code screen.
                val activityWeakReference = WeakReference(activity as InitActivity)
                activityWeakReference.get()?.startActivity(intent)
                activityWeakReference.get()?.finish()
            } else {
                // The screen stays as it is after a failed write; no navigation happens.
                Log.e("ActivationFragment", "Write page to file failed")
            }
        }
    }

    /**
     * Set in onResume; the page request's completion calls its onCompleted to start the hub
     * prefetch.
     */
    internal var hubsObserver: Observer<Widget>? = null

    private var hubsSubscription: Subscription? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
