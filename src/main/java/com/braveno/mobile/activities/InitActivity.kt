/*
 * Runs the launch screen and walks the user from a splash fragment to MainActivity or to
 * onboarding. onCreate builds an InitManager and shows the splash. onPostResume fetches the device
 * config, or falls back to a connectivity watcher that keeps retrying while the splash is on
 * screen. Callback classes call into the companion functions, which load init data, check billing,
 * decide about profile personalization and finally start MainActivity through the static weak
 * reference. All Rx work goes into one CompositeSubscription, which onPause and showOnboarding
 * cancel. The retrying flag stops checkNetworkAndLoad from stacking watchers until proceedToMain
 * clears it.
 */
package com.braveno.mobile.activities

import api.actions.BooleanFlagObservable
import api.actions.InitObservable
import api.actions.PersonalizationFetchAction
import api.actions.RetryOperator
import api.actions.InitMenuObservable.InitMenuAction
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.callbacks.DeferredActivityAction
import app.callbacks.InitFlowFunc
import app.callbacks.InitObserver
import app.callbacks.InitSubscriptionCallback
import app.callbacks.InitTaskRunnable
import app.callbacks.LoadChainFunc
import app.callbacks.PersonalizationObserver
import app.callbacks.SyncObserver
import app.callbacks.TrackingInitFunc
import app.callbacks.UiErrorAction
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.mso.Mso
import com.braveno.blimcore.data.models.profile.Personalization
import com.braveno.blimcore.data.models.user.User
import com.braveno.blimcore.network.NetworkManager
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.blimcore.utils.UserUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.DeepLinkManager
import com.braveno.common.utils.ProfilesListManager
import com.braveno.common.utils.TabletDetector
import com.braveno.common.utils.WatchlistManager
import com.braveno.mobile.adapters.LiveChannelRecyclerViewAdapter
import com.braveno.mobile.fragments.LiveFragment
import com.braveno.mobile.fragments.LoginFragment
import com.braveno.mobile.fragments.OnBoardingVixFragment
import com.braveno.mobile.fragments.OnboardingWhatsNewFragment
import com.braveno.mobile.fragments.PasswordRecoveryFragment
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment
import com.braveno.mobile.fragments.ProfilePersonalizationFragment
import com.braveno.mobile.fragments.ProfileSelectionFragment
import com.braveno.mobile.fragments.RegisterFragment
import com.braveno.mobile.fragments.RegistrationSelectionFragment
import app.ads2.ConfigVariables
import androidx.appcompat.app.AppCompatActivity
import rx.internal.util.InternalObservableUtils
import app.callbacks3.SplashFragment
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeRedo
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class InitActivity : AppCompatActivity() {
    /**
     * Stays null if the package lookup or resource lookup in onCreate throws. onPostResume then
     * goes straight to checkNetworkAndLoad.
     */
    var initManager: InitManager? = null

    /**
     * Assigned only in onCreate, and only when the activity is not finishing. onKeyDown and the
     * connectivity callback read it.
     */
    lateinit var fragmentManager: FragmentManager

    /**
     * Set by showOnboarding. While it is set, every touch on the activity marks it as
     * device-type-selected.
     */
    var vixFragment: OnBoardingVixFragment? = null
    @JvmField
    var subscriptions = rx.subscriptions.CompositeSubscription()
    @JvmField
    var msoList = ArrayList<Mso>()
    @JvmField
    var retrying = false

    companion object {
        @JvmField
        var savedExtras: Bundle? = null
        @JvmField
        var activityRef: WeakReference<InitActivity>? = null

        @JvmStatic
        fun loadInitData(activity: InitActivity, initManager: InitManager) {
            // doOnError sits after the retry. InitObservable is therefore resubscribed up to three
            // more times before UiErrorAction sees the error. The work runs on the io scheduler
            // and is observed on the main thread. The three concatMap steps then run in order,
            // each feeding the next. The subscription joins the activity's composite, so onPause
            // cancels it.
            activity.subscriptions.add(
                OnSubscribeRedo.retry(InitObservable(initManager), 3L)
                    .doOnError(UiErrorAction(activity))
                    .onBackpressureBuffer()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .concatMap(TrackingInitFunc(activity))
                    .concatMap(LoadChainFunc(activity))
                    .concatMap(InitFlowFunc(activity, initManager)).subscribe())
        }

        @JvmStatic
        fun checkSubscription(activity: InitActivity) {
            // Starts billing for the loading screen with the application context. The result
            // arrives later in InitSubscriptionCallback, not as a return value.
            SubscriptionGate.initBillingClient(
                "Loading Screen",
                activity.applicationContext,
                true,
                InitSubscriptionCallback(activity))
        }

        @JvmStatic
        fun proceedToMain(activity: InitActivity) {
            // Clears the shared watchlist cache, then reports the stored user as an identify event
            // before deciding where to go.
            WatchlistManager.watchlistCollection = null
            var map = HashMap<String, Any?>()
            map["eventName"] = "userIdentitySetManually"
            map["user"] = UserManager().getUser(activity.applicationContext)
            BlimAnalytics.fireEvent(SDKFeature.Identify, map, "Loading Screen")

            var showWhatsNew = true
            // The remote override can change the default of true. parseBoolean gives false for
            // null and for anything but "true" in any case, so any other value hides What's New. A
            // non-string value throws ClassCastException, which is caught, and the default is
            // kept.
            if (ConfigVariables.overrides.containsKey("displayWhatsNew")) {
                try {
                    showWhatsNew = java.lang.Boolean.parseBoolean(ConfigVariables.overrides["displayWhatsNew"] as String?)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            var whatsNewFragmentShown = false
            if (showWhatsNew) {
                // Returns whether "whatsnew_shown" is stored as true in blimPrefs. The default is
                // false, meaning not yet shown.
                val whatsNewShown = run {
                    Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)
                        ?: return@run false
                    Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE).getBoolean("whatsnew_shown", false)
                }

                // When the What's New fragment replaces the current one, this call does not start
                // MainActivity.
                if (!whatsNewShown && !activity.isFinishing) {
                    activity.fragmentManager.beginTransaction()
                        .replace(R.id.layout_fragment_container, OnboardingWhatsNewFragment(), "OnboardingWhatsNewFragment")
                        .commitAllowingStateLoss()
                    whatsNewFragmentShown = true
                }
            }

            if (!whatsNewFragmentShown) {
                // Leaving the init flow clears the retry guard, so a later checkNetworkAndLoad can
                // watch the network again.
                activity.retrying = false
                val mainIntent = Intent(activity.applicationContext, MainActivity::class.java)
                if (savedExtras != null) {
                    mainIntent.putExtras(savedExtras!!)
                }
                try {
                    // If activityRef is null or its activity is gone, the NullPointerException is
                    // caught and printed, and no navigation happens.
                    activityRef!!.get()!!.startActivity(mainIntent)
                    activityRef!!.get()!!.finish()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun checkPersonalization(activity: InitActivity) {
            var personalized: Boolean
            // Falls back to the first profile when none is chosen. With an empty list it stays
            // null, and personalized becomes false.
            if (ProfilesListManager.currentProfile == null) {
                ProfilesListManager.currentProfile =
                    if (!ProfilesListManager.profiles.isEmpty()) {
                        ProfilesListManager.profiles[0]
                    } else {
                        null
                    }
            }
            val profile = ProfilesListManager.currentProfile
            // Counts as personalized only when the profile has a non-null id and the
            // personalizationList preferences hold true under that id.
            personalized = profile != null && profile.id != null && run {
                val profileId = profile.id
                Blim.instance.getSharedPreferences("personalizationList", Context.MODE_PRIVATE)
                    ?: return@run false
                Blim.instance.getSharedPreferences("personalizationList", Context.MODE_PRIVATE).getBoolean(profileId, false)
            }

            if (!personalized) {
                // The override is read only when personalized is false. A value of "false" makes
                // the profile count as personalized, while "true" or any other string keeps it
                // false.
                if (ConfigVariables.overrides.containsKey("displayProfilePersonalization")) {
                    try {
                        personalized = !java.lang.Boolean.parseBoolean(ConfigVariables.overrides["displayProfilePersonalization"] as String?)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Unless the user's tier allows personalization, the profile counts as already personalized
            var alreadyPersonalized = true
            // When the tier allows personalization, the computed value is used instead of the
            // default of true.
            if (PrivilegesUtils.isPersonalizationAvailable(activity)) {
                alreadyPersonalized = personalized
            }

            // A personalization fetch starts for either of two reasons. One is a deep link of type
            // "personalization", whatever the profile's state. The other is when the profile is
            // not yet personalized and its personalized field equals 0. For example, an allowed
            // tier, no stored flag, no override and personalized = 0 lead to fetching page 1. Any
            // other case goes to navigateDelayed.
            if ((DeepLinkManager.params.containsKey("type") &&
                        DeepLinkManager.params["type"]!!.toString() == "personalization")
                || (!alreadyPersonalized
                        && ProfilesListManager.currentProfile != null
                        && ProfilesListManager.currentProfile?.personalized != null
                        && ProfilesListManager.currentProfile?.personalized!!.toInt() == 0)
            ) {
                // DeepLinkManager is reset in both trigger cases, not only the deep-link one.
                DeepLinkManager.reset()
                val pageNumber = "1"
                var map = HashMap<String, Any?>()
                map["eventName"] = "tryGetPersonalization"
                map["page"] = pageNumber

                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, map, "Personalize Profile Screen")

                // PersonalizationFetchAction for page "1" is lifted through the buffering
                // backpressure operator. It runs on io, PersonalizationObserver receives the
                // result on the main thread, and onPause cancels it through the composite.
                activity.subscriptions.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(PersonalizationFetchAction<Personalization>(pageNumber), OperatorOnBackpressureBuffer.instance<Personalization>()))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(PersonalizationObserver(activity)))
            } else {
                // Navigation is deferred by 500 ms through navigateDelayed.
                activity.navigateDelayed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resets the static live-channel selection on every launch of this screen.
        LiveFragment.currentChannelIndex = 0
        LiveChannelRecyclerViewAdapter.selectedPosition = 0

        // Finish duplicate launches that are not the task root
        if (!isTaskRoot) {
            // finish() inside onCreate makes Android skip onStart, onResume and onPause. The
            // uninitialised fragmentManager is therefore never read on this path.
            finish()
            return
        }

        // Lets this activity use code and resources from split modules installed at runtime.
        com.google.android.play.core.splitcompat.SplitCompat.installActivity(this)

        // Start analytics right away when the network is available, else it is attempted on resume
        if (NetworkManager.isConnected(applicationContext)) {
            BlimAnalytics.initializeActivityAnalytics(this, true)
        }

        // Set before any companion function or showOnboarding can read it.
        activityRef = WeakReference(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_init)

        // Check if user is unpaid
        SubscriptionGate.isUnpaid = PrivilegesUtils.isUnpaidUser()

        try {
            val pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            // The tablet check is evaluated once here and handed to InitManager.
            initManager = InitManager(applicationContext, pInfo.versionName, TabletDetector.isTabletDevice(this))

            // Orientation is locked only when a TrackingManager instance exists. Phones get sensor
            // portrait and everything else gets sensor landscape.
            if (TrackingManager.getInstance() != null) {
                if (TrackingManager.getInstance().isPhone) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // After either caught exception, initManager stays null and the orientation stays
            // unchanged.
            e.printStackTrace()
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

        // The splash is tagged with its class's simple name. checkNetworkAndLoad compares against
        // that tag to decide whether a retry is still due.
        activityRef?.get()?.let { activity ->
            if (!activity.isFinishing) {
                fragmentManager = activity.supportFragmentManager
                fragmentManager.beginTransaction()
                    .add(R.id.layout_fragment_container, SplashFragment(), SplashFragment::class.java.simpleName).commit()
            }
        }

        // savedExtras is overwritten only when this intent carries extras. A launch without extras
        // keeps any extras stored earlier.
        intent.extras?.let {
            savedExtras = it
        }
    }

    override fun onPostResume() {
        super.onPostResume()

        // Runs on every resume. With no cached device config, it fetches one: success posts
        // InitTaskRunnable(0) to the UI thread, and failure starts the connectivity watcher. With
        // a cached config, it posts the runnable directly.
        initManager?.let {
            if (DataManager.getInstance().deviceConfig == null) {
                it.getDeviceConfig(object : InitManager.InitCallback {
                    override fun onSuccess(deviceConfig: String) {
                        runOnUiThread(InitTaskRunnable(this@InitActivity, 0))
                    }

                    override fun onFailure(error: BlimError) {
                        checkNetworkAndLoad()
                    }
                })
            } else {
                runOnUiThread(InitTaskRunnable(this, 0))
            }
        } ?: run {
            checkNetworkAndLoad()
        }
    }

    fun navigateDelayed() {
        // Posted to the main looper rather than added to subscriptions, so onPause does not cancel
        // it.
        Handler(Looper.getMainLooper()).postDelayed(DeferredActivityAction(this, 0), 500)
    }

    fun checkNetworkAndLoad() {
        if (!retrying) {
            // Swaps in a fresh composite when the old one is dead, so the watcher below is not
            // unsubscribed as soon as it is added.
            if (subscriptions.isUnsubscribed) {
                subscriptions = rx.subscriptions.CompositeSubscription()
            }

            // Every connectivity change re-runs this callback. When disconnected, it shows a long
            // toast. When connected, it initializes analytics, then checks whether the splash is
            // still the visible fragment.
            subscriptions.add(ReactiveNetwork.observeNetworkConnectivity(applicationContext)
                .onBackpressureBuffer()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : rx.functions.Action1<Any?> {
                    override fun call(connectionState: Any?) {
                        if (NetworkManager.isDisconnected(this@InitActivity.applicationContext)) {
                            Toast.makeText(this@InitActivity, getString(R.string.msg_no_internet_connection), Toast.LENGTH_LONG).show()
                        } else {
                            BlimAnalytics.initializeActivityAnalytics(this@InitActivity.applicationContext, false)
                        }

                        // Only the top fragment in the container is checked. A retry is started
                        // only when its tag matches the splash tag set in onCreate.
                        val currentFragment: Fragment? = fragmentManager.findFragmentById(R.id.layout_fragment_container)
                        val targetFragmentTag: String? = currentFragment?.tag

                        var fragment: Fragment? = null
                        if (currentFragment != null && targetFragmentTag != null
                            && targetFragmentTag == SplashFragment::class.java.simpleName) {
                            fragment = currentFragment
                        }

                        if (fragment != null) {
                            // Set before subscribing, so further checkNetworkAndLoad calls return
                            // early until proceedToMain clears the flag.
                            this@InitActivity.retrying = true
                            val initManager = this@InitActivity.initManager
                            // BooleanFlagObservable is resubscribed as RetryOperator(15, 200)
                            // allows. InitObserver receives the activity's current initManager,
                            // which can be null here.
                            this@InitActivity.subscriptions.add(OnSubscribeRedo.retry(BooleanFlagObservable(),
                                    InternalObservableUtils.createRetryDematerializer(RetryOperator(15, 200)))
                                    .onBackpressureBuffer()
                                    .subscribeOn(rx.schedulers.Schedulers.io())
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(InitObserver(this@InitActivity, initManager)))
                        }
                    }
                }))
        }
    }

    fun setupDeepLinkUser(requestedFeatures: ArrayList<String>, requestedCredentials: ArrayList<String>) {
        // Only runs when no user is stored and a deep link is active. Otherwise it goes straight
        // to onboarding.
        if (UserManager().getUser(this.applicationContext) == null
            && DeepLinkManager.currentType != DeepLinkManager.DeepLinkType.NONE) {

            // Starts from a new User copy whose status is active.
            val user = User().copyUserWithStatus(User.Status.ACCOUNT_STATUS_ACTIVE)

            // delete any old user credentials if one exists
            if (this.applicationContext != null) {
                // Deleting first means the saved user replaces any earlier stored credentials. The
                // in-memory DataManager user is then updated to match.
                UserManager().deleteUser(this.applicationContext)
                UserUtils.saveUser(this.applicationContext, user)
            }
            DataManager.getInstance().user = user

            try {
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                // Replaces initManager. The menu action runs on io, and SyncObserver gets the
                // requested features and credentials on the main thread. This subscription is not
                // added to the composite, so onPause does not cancel it.
                initManager = InitManager(this.applicationContext, pInfo.versionName, TabletDetector.isTabletDevice(this))
                rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(InitMenuAction(initManager!!), OperatorOnBackpressureBuffer.instance())).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(SyncObserver(this, requestedFeatures, requestedCredentials))
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } else {
            showOnboarding(requestedFeatures, requestedCredentials)
        }
    }

    fun showOnboarding(requestedFeatures: ArrayList<String>, requestedCredentials: ArrayList<String>) {
        // Skips the transaction when the activity is gone or finishing. commit can throw
        // IllegalStateException after state is saved, which is caught and printed.
        if (activityRef!!.get() != null && !activityRef!!.get()!!.isFinishing) {
            try {
                vixFragment = OnBoardingVixFragment
                    .newInstance(msoList, requestedFeatures, requestedCredentials)
                fragmentManager.beginTransaction()
                    .replace(R.id.layout_fragment_container, vixFragment!!, "OnBoardingVixFragment")
                    .commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        // Cancels all pending Rx work, including the connectivity watcher, whether or not the
        // fragment was shown.
        subscriptions.unsubscribe()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any touch anywhere on the activity sets the flag, not only touches inside the fragment.
        if (vixFragment != null) {
            vixFragment!!.isDeviceTypeSelected = true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed without analytics on What's New, profile selection and personalization.
        // Login and registration screens first fire a cancel event. Known screens then fire
        // navBack with their screen name. Unlisted fragments get only the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentFragment: Fragment? = fragmentManager.findFragmentById(R.id.layout_fragment_container)
            if (currentFragment != null) {
                var screenName = ""
                if (currentFragment is OnboardingWhatsNewFragment) {
                    return true
                } else if (currentFragment is OnBoardingVixFragment) {
                    screenName = "Intro Screen"
                } else if (currentFragment is LoginFragment) {
                    var map = HashMap<String, Any?>()
                    map["eventName"] = "cancelLogin"
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, map, "User Credentials Screen")
                    screenName = "User Credentials Screen"
                } else if (currentFragment is RegistrationSelectionFragment) {
                    var map = HashMap<String, Any?>()
                    map["eventName"] = "cancelRegistration"
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, map, "Registration Selection Screen")
                    screenName = "Registration Selection Screen"
                } else if (currentFragment is RegisterFragment) {
                    var map = HashMap<String, Any?>()
                    map["eventName"] = "cancelRegistration"
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, map, "Register Screen")
                    screenName = "Register Screen"
                } else if (currentFragment is PasswordRecoveryFragment) {
                    screenName = "Password Recovery Screen"
                } else if (currentFragment is PrivilegesFeaturesFragment) {
                    screenName = "Tier Benefits Screen"
                } else if (currentFragment is ProfileSelectionFragment
                    || currentFragment is ProfilePersonalizationFragment) {
                    return true
                }

                if (!screenName.isEmpty()) {
                    var map = HashMap<String, Any?>()
                    map["eventType"] = CustomEventType.Navigation
                    map["eventName"] = "navBack"
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, map, screenName)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Cancels everything in the composite. Later work needs checkNetworkAndLoad to create a
        // new composite, or another path that adds to the dead one will be unsubscribed at once.
        if (!subscriptions.isUnsubscribed) {
            subscriptions.unsubscribe()
        }
        super.onPause()
    }
}
