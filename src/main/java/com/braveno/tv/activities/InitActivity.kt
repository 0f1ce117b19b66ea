package com.braveno.tv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import api.actions.InitObservable
import app.tv.screens.InitErrorFragment
import app.tv.screens.SplashFragment
import com.braveno.R
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.common.iab.SubscriptionGate
import com.braveno.tv.fragments.IntroFragment
import rx.subscriptions.CompositeSubscription

/**
 * TV launch screen, opened by the common InitActivity on a television. It shows the splash while it
 * loads the device config (and starts tracking as an Android TV), then reads the stored user: signed
 * out, it asks the store for earlier purchases and shows the intro with their tokens; a failure shows
 * the start-up error, whose button recreates this screen. The signed-in way on to the TV home comes
 * with the TV MainActivity (left out of the build yet); till then a signed-in start stays on the splash.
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
            .subscribe({ route() }, { show(InitErrorFragment()) }))
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    /** The stored user decides: none, the intro (with the store's earlier purchases to sign in by). */
    private fun route() {
        if (UserManager().getUser(applicationContext) == null) {
            SubscriptionGate.initBillingClient("Loading Screen", applicationContext, true, object : SubscriptionGate.SkuListCallback {
                override fun onPurchasesRetrieved(purchases: ArrayList<com.android.billingclient.api.Purchase>) {
                    runOnUiThread {
                        show(IntroFragment().apply {
                            arguments = Bundle().apply {
                                putSerializable("purchase_token", SubscriptionGate.getPurchaseTokens(purchases))
                                putSerializable("purchase_description", SubscriptionGate.buildPurchaseDescriptions(purchases, applicationContext))
                            }
                        })
                    }
                }
            })
        }
    }

    private fun show(fragment: androidx.fragment.app.Fragment) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_fragment_container, fragment, fragment.javaClass.simpleName).commit()
    }
}
