package com.braveno.tv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import api.actions.HomePageObservable
import api.actions.HubAction
import api.actions.InitMenuObservable
import api.actions.InitObservable
import app.tv.screens.InitErrorFragment
import app.tv.screens.SplashFragment
import com.braveno.R
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.hub.HubJson
import com.braveno.blimcore.data.models.page.Page
import com.braveno.tv.models.PreFetchHub
import rx.Observable
import com.braveno.common.iab.SubscriptionGate
import com.braveno.tv.fragments.IntroFragment
import rx.subscriptions.CompositeSubscription

/**
 * TV launch screen, opened by the common InitActivity on a television. It shows the splash while it
 * loads the device config (and starts tracking as an Android TV), then reads the stored user: signed
 * out, it asks the store for earlier purchases and shows the intro with their tokens; a failure shows
 * the start-up error, whose button recreates this screen. Signed in, it loads the TV menu, the home
 * page (kept in the private file "Page" for the home rows) and the first page of every hub of the
 * menu, as the activation by code does, and opens the TV home (MainActivity) with those hubs.
 */
class InitActivity : AppCompatActivity() {
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_init)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.layout_fragment_container, SplashFragment(), SplashFragment::class.java.simpleName).commit()
        }
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        val initManager = InitManager(applicationContext, version, TrackingManager.DeviceType.ANDROID_TV)
        subscriptions.add(InitObservable(initManager).first()
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ route(initManager) }, { show(InitErrorFragment()) }))
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    /** The stored user decides: none, the intro (with the store's earlier purchases to sign in by). */
    private fun route(initManager: InitManager) {
        if (UserManager().getUser(applicationContext) != null) {
            subscriptions.add(InitMenuObservable(initManager).first()
                .flatMap { HomePageObservable(false).first() }
                .flatMap { page -> prefetchHubs().map { hubs -> Pair(page, hubs) } }
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ (page, hubs) -> openHome(page, hubs) }, { show(InitErrorFragment()) }))
        } else {
            SubscriptionGate.initBillingClient("Loading Screen", applicationContext, true, object : SubscriptionGate.SkuListCallback {
                override fun onPurchasesRetrieved(purchases: ArrayList<com.android.billingclient.api.Purchase>) {
                    // read now: the gate clears this list (reset) as soon as the callback returns
                    val arguments = Bundle().apply {
                        putSerializable("purchase_token", SubscriptionGate.getPurchaseTokens(purchases))
                        putSerializable("purchase_description", SubscriptionGate.buildPurchaseDescriptions(purchases, applicationContext))
                    }
                    // and the intro reads the gate's plans as its view is made, so it is made before this returns
                    val shown = java.util.concurrent.CountDownLatch(1)
                    runOnUiThread { show(IntroFragment().also { it.arguments = arguments }, true); shown.countDown() }
                    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) shown.await(5, java.util.concurrent.TimeUnit.SECONDS)
                }
            })
        }
    }

    /** The first page of each hub of the menu (deviceView "hub"), in menu order. */
    private fun prefetchHubs(): Observable<ArrayList<PreFetchHub>> {
        val hubItems = DataManager.getInstance().menu.items.filter { it.deviceView?.contains(getString(R.string.tag_device_view_hub)) == true }
        return Observable.from(hubItems).concatMap { item ->
            Observable.create(HubAction<HubJson>(item.apiLink!!, 1, null, "recommended")).first()
                .map { json -> PreFetchHub(item.id!!, json.headers?.summary, ArrayList<Asset>(json.hub)) }
        }.toList().map { ArrayList(it) }
    }

    /** The page goes to the private file "Page" (read by the home rows); the hubs go with the intent. */
    private fun openHome(page: Page, hubs: ArrayList<PreFetchHub>) {
        openFileOutput("Page", MODE_PRIVATE).use { java.io.ObjectOutputStream(it).writeObject(page) }
        val intent = android.content.Intent(this, MainActivity::class.java)
        intent.putExtras(Bundle().apply { putSerializable("PreFetchHub", hubs) })
        this.intent?.extras?.let { intent.putExtras(it) }
        startActivity(intent)
        finish()
    }

    private fun show(fragment: androidx.fragment.app.Fragment, now: Boolean = false) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.layout_fragment_container, fragment, fragment.javaClass.simpleName)
        if (now) transaction.commitNow() else transaction.commit()
    }
}
