/*
 * Hosts the TV home screen. onCreate puts a MenuBrowseFragment into the single fragment container,
 * seeded with any pre-fetched hub rows from the launching intent, then starts a program or
 * recommendation refresh depending on the API level. Key presses go to whatever keyHandler
 * refreshKeyHandler installed. Back presses inspect the container's state (headers shown, selected
 * row or item) to decide whether to scroll back, open the headers or leave. On returning to the
 * foreground the account is rechecked, and a 401 deletes the stored user and restarts at
 * InitActivity; handleDeepLink runs once onContentFragmentReady is called.
 */
package com.braveno.tv.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import androidx.fragment.app.FragmentManager
import androidx.leanback.app.RowsSupportFragment as r_2
import androidx.leanback.widget.ListRowPresenter as i0_2
import androidx.leanback.widget.ListRowView as j0
import api.actions.AccountInfoObservable.AccountInfoAction
import app.startup.KeyEventSender
import app.startup.SessionGuardActivity
import app.startup.UpdateProgramsListener
import app.tv.screens.MenuBrowseFragment
import app.tv.screens.SettingsDialogFragment
import app.tv.screens.SettingsFragment2
import session.SessionOptions
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.utils.PerspectiveUtils
import com.braveno.common.utils.DeepLinkManager
import com.braveno.common.utils.DeepLinkManager.DeepLinkType
import com.braveno.tv.channels.UpdateProgramsService
import com.braveno.tv.fragments.HubFragment
import com.braveno.tv.fragments.PageFragment
import com.braveno.tv.recommendations.UpdateRecommendationsService
import rx.subscriptions.CompositeSubscription as b_2
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable

class MainActivity : SessionGuardActivity(), PerspectiveUtils.Listener {

    override fun onBecameForeground() {
        // The no-argument Handler binds to the calling thread's looper; the work runs 500 ms
        // later, and the isDestroyed check drops it if the activity went away in between.
        val handlerSession = Handler()
        handlerSession.postDelayed(
                {
                    if (isDestroyed) return@postDelayed
                    val matchedMenuBrowseFragment = supportFragmentManager.findFragmentById(R.id.layout_fragment_container)
                    if (matchedMenuBrowseFragment is MenuBrowseFragment) {
                        // The static flag is raised only when the container currently holds the
                        // menu browse fragment; any other screen leaves it untouched.
                        MenuBrowseFragment.returnedToForeground = true
                    }

                    // subscriptions is rebuilt if missing so the account check can still be
                    // cancelled by onDestroy.
                    if (subscriptions == null) {
                        subscriptions = b_2()
                    }

                    // A 401 from the account check signs the user out and restarts from InitActivity
                    subscriptions?.add(rx.Observable.create(AccountInfoAction).subscribe(
                            { it ->
                                val response = (it as BlimThrowable?)?.error?.response
                                // Emitted values are read as nullable errors: a null value, a
                                // missing error or any code other than 401 leaves the session as
                                // it is.
                                if (response != null && response.code == 401) {
                                    val userManager = UserManager()
                                    userManager.deleteUser(applicationContext)

                                    val intent = Intent(applicationContext, InitActivity::class.java)
                                    // NEW_TASK is required because the start goes through the
                                    // application context, and with CLEAR_TASK it empties the
                                    // existing task so Back cannot return to the signed-out
                                    // screens.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    applicationContext?.startActivity(intent)
                                    finish()
                                }
                            },
                            { it ->
                                if (it is BlimThrowable) {
                                    // Only BlimThrowable errors are inspected; any other throwable
                                    // is ignored and the user stays signed in.
                                    val response = it.error?.response
                                    if (response != null && response.code == 401) {
                                        val userManager = UserManager()
                                        userManager.deleteUser(applicationContext)

                                        val intent = Intent(applicationContext, InitActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        applicationContext?.startActivity(intent)
                                        finish()
                                    }
                                }
                            },
                            {}
                    ))
                },
                500
        )
    }

    override fun onBecameBackground() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_main)
        // Every new instance starts with back handling not suppressed.
        suppressBackHandling = false

        // Both holders are created only when null, so nothing already present is replaced.
        if (subscriptions == null) {
            subscriptions = b_2()
        }
        if (perspectiveBinding == null) {
            perspectiveBinding = PerspectiveUtils.get(application).addListener(this)
        }

        // Without an intent, extras or the "PreFetchHub" key this falls back to an empty list, so
        // the fragment always receives a list argument.
        var preRows = intent
                ?.extras
                ?.getSerializable("PreFetchHub") as ArrayList<*>? ?: ArrayList<Any?>()

        val matchedMenuBrowseFragment= MenuBrowseFragment()
        val bundle = Bundle()
        bundle.putSerializable("PreFetchHub", preRows)

        matchedMenuBrowseFragment.arguments = bundle

        // If commit throws IllegalStateException, the trace is printed and the container stays
        // empty.
        try {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.layout_fragment_container, matchedMenuBrowseFragment, MenuBrowseFragment::class.java.simpleName)
            transaction.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        // API levels above N_MR1 (26 and up) refresh programs through UpdateProgramsService; 25
        // and below update recommendations instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
            val requestHandler = UpdateProgramsService()
            requestHandler.refreshPrograms(UpdateProgramsListener(this))
        } else {
            val requestHandler = UpdateRecommendationsService()
            requestHandler.updateRecommendations()
        }
    }

    /**
     * The key handler, perspective binding and pending account checks are all released before
     * super.onDestroy(), so no delayed callback reaches them afterwards.
     */
    override fun onDestroy() {
        keyHandler = null
        perspectiveBinding?.unbind()
        perspectiveBinding = null
        if (subscriptions != null && !subscriptions!!.isUnsubscribed) {
            subscriptions!!.unsubscribe()
        }
        subscriptions = null
        super.onDestroy()
    }

    /**
     * Returns true when the container shows a hub, or when a rows fragment either shows its
     * headers or has a selected row whose horizontal grid is not scrolling (scroll state 0). Any
     * other fragment, or a missing rows fragment, gives false.
     */
    fun isContentIdle(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment_container)
        if (fragment is MenuBrowseFragment) {
            if (fragment.mainFragment is HubFragment) {
                return true
            }
            if (fragment.rowsSupportFragment != null) {
                val rowsFragment = fragment.rowsSupportFragment
                if (rowsFragment is r_2) {
                    val rowHolder = rowsFragment.getRowViewHolder(rowsFragment.selectedPosition)
                    val recycler = (rowHolder?.view as? j0)?.getGridView()
                    // Parsed as headers || (grid present && idle): a selected row without a grid
                    // view counts as busy unless the headers are showing.
                    return fragment.isShowingHeaders || recycler != null && recycler.getScrollState() == 0
                }
            }
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The handler's answer is final whenever one is set; the default key handling runs only
        // when keyHandler is null.
        return keyHandler?.onKey(keyCode, event) ?: super.onKeyDown(keyCode, event)
    }

    /**
     * Walks the container fragment's state from the most specific case to the least specific. Each
     * branch either moves the focus back inside the screen or lets the default back behaviour run.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.layout_fragment_container)
        if (fragment is MenuBrowseFragment) {
            if (fragment.rowsSupportFragment != null) {
                val rowsFragment = fragment.rowsSupportFragment
                // Inside a page's content, if the selected item is past index 1, the row jumps
                // back to item 0 and suppressBackHandling is raised. For example, item 5 goes back
                // to item 0, while item 1 falls through to the idle check and the key sender
                // thread.
                if (rowsFragment is PageFragment){
                    val rowHolder = rowsFragment.getRowViewHolder(rowsFragment.selectedPosition)
                    val listRowView = rowHolder?.view as j0?
                    if (listRowView != null) {
                        val gridView = listRowView.getGridView()
                        if(!fragment.isShowingHeaders){
                            if(gridView.selectedPosition > 1) {
                                suppressBackHandling = true
                                rowsFragment.setSelectedPosition(rowsFragment.selectedPosition, true, i0_2.SelectItemViewHolderTask(0))
                            }else if (isContentIdle()) {
                                Thread(KeyEventSender).start()
                            }
                        }else{
                            super.onBackPressed()
                        }
                    } else {
                        super.onBackPressed()
                    }

                }else if (rowsFragment is SettingsFragment2){
                    // Settings rows behave like pages, except that the jump goes to row 0 and
                    // suppressBackHandling is not raised.
                    val gridView = (rowsFragment.getRowViewHolder(rowsFragment.selectedPosition).view as j0?)?.getGridView()
                    if(!fragment.isShowingHeaders){
                        if(gridView != null && gridView.selectedPosition > 1) {
                            rowsFragment.setSelectedPosition(0, true, i0_2.SelectItemViewHolderTask(0))
                        }else if (isContentIdle()) {
                            Thread(KeyEventSender).start()
                        }
                    }else{
                        super.onBackPressed()
                    }
                }
            } else {
                // Without a rows fragment, a hub with headers hidden first returns its selection
                // to index 0, and a second press opens the headers.
                val y0 = fragment.mainFragment
                if (y0 is HubFragment) {
                    if(!fragment.isShowingHeaders) {
                        if(y0.selectedIndex > 0) {
                            suppressBackHandling = true
                            y0.setSelectedPosition(0)
                        } else {
                            fragment.startHeadersTransition(true)
                        }
                    } else {
                        // With headers shown, the remembered hub item or row (depending on
                        // inHubMode) is repopulated, and only -1 lets the activity handle the back
                        // press.
                        val rowSelected2 = if(MenuBrowseFragment.inHubMode) MenuBrowseFragment.selectedHubItem else MenuBrowseFragment.selectedRow
                        if(rowSelected2 != -1) {
                            fragment.populateRows()
                        } else {
                            super.onBackPressed()
                        }
                    }
                } else {
                    // Any other main fragment opens the headers first; only a press made while
                    // they are showing reaches the default behaviour.
                    if(fragment.isShowingHeaders) {
                        super.onBackPressed()
                    } else {
                        fragment.startHeadersTransition(true)
                    }
                }
            }
        } else {
            // For a screen other than the menu browse fragment, the settings screens log a navBack
            // analytics event, and then every back stack entry named "DialogFragment" is popped;
            // this branch never calls super.onBackPressed().
            if (fragment != null) {
                var logEventToFirebase: String? = null

                if (fragment is SettingsFragment2 || fragment is SettingsDialogFragment){
                    logEventToFirebase = "Settings Screen"
                }

                // The event fires only when a screen name was assigned above.
                if((logEventToFirebase?.length ?: 0) > 0){
                    BlimAnalytics.fireTVEvent(
                            SDKFeature.CustomEvent,
                            mapOf(
                                "eventType" to CustomEventType.Navigation,
                                "eventName" to "navBack"
                            ),
                            logEventToFirebase!!
                    )
                }
            }

            val fragManager = supportFragmentManager
            val numFragments = fragManager.backStackEntryCount
            if (numFragments > 0) {
                // Scans from the top entry down, for example indices 2, 1 and 0 when the count is
                // 3. popBackStack is asynchronous, so the indices stay valid during the loop, and
                // the inclusive flag also removes the entries above each match.
                for (i in numFragments - 1 downTo 0) {
                    val entry = fragManager.getBackStackEntryAt(i)
                    if (entry.name == "DialogFragment")
                        fragManager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }

    @JvmField var suppressBackHandling: Boolean = false
    var subscriptions: b_2? = null
    var perspectiveBinding: PerspectiveUtils.Binding? = null

    /**
     * Receives the activity's key-down events ahead of the default handling; refreshKeyHandler
     * casts the menu browse fragment to this type.
     */
    interface KeyHandler {
        fun onKey(keyCode: Int, event: KeyEvent?): Boolean
    }

    /**
     * While null, key-downs use the default activity handling.
     */
    var keyHandler: KeyHandler? = null
        set(handler) {
            field = handler
        }

    /** A content screen (a hub's grid) has its rows: a link the app was opened with can now be followed. */
    fun onContentFragmentReady() = handleDeepLink(this)

    /**
     * Installs the container's menu browse fragment as the key handler; with any other fragment in
     * the container, the previous handler stays.
     */
    fun refreshKeyHandler(){
        val rowsSupportFragment = supportFragmentManager
                .findFragmentById(R.id.layout_fragment_container)
        if (rowsSupportFragment is MenuBrowseFragment) {
            keyHandler = rowsSupportFragment as KeyHandler
        }
    }

    companion object {

        /**
         * First turns a stored analytics URL into a pending deep link when none is pending, then
         * acts only if the intent has extras. A playback shortcut wins over any link; INICIO just
         * clears the link, and ASSET opens the asset with the link's parameters.
         */
        @JvmStatic
        fun handleDeepLink(activity: MainActivity) {

            if (DeepLinkManager.currentType == DeepLinkType.NONE && BlimAnalytics.blimUrl.isNotEmpty()) {
                DeepLinkManager.handleDeepLink(BlimAnalytics.blimUrl)
            }

            activity.intent?.extras?.let { bundle ->
                if (bundle.getBoolean("playbackShortCut")) {
                    SessionOptions.assetStartIndex = 0
                    val intent = Intent(activity, AssetActivity::class.java)
                    val bundleImp = Bundle()
                    bundleImp.putBoolean("playbackShortCut", true)
                    // getInt gives 0 when the intent has no "assetId".
                    intent.putExtra("assetId", bundle.getInt("assetId"))
                    intent.putExtras(bundleImp)
                    activity.startActivity(intent)
                    // Followed once: a content screen made again later (another menu item) finds no shortcut.
                    activity.intent.removeExtra("playbackShortCut")

                } else if (DeepLinkManager.currentType == DeepLinkType.INICIO) {
                    DeepLinkManager.reset()

                } else if (DeepLinkManager.currentType == DeepLinkType.ASSET) {
                    SessionOptions.assetStartIndex = 0
                    val intent = Intent(activity, AssetActivity::class.java)
                    val bundleImp = Bundle()
                    // The params map is taken before reset(), so the asset launch keeps these
                    // values whatever reset() does to the manager's state.
                    val map = DeepLinkManager.params
                    DeepLinkManager.reset()
                    bundleImp.putBoolean("playbackShortCut", true)
                    // The link's "player" value decides whether the asset screen passes the asset
                    // on to playback.
                    bundleImp.putBoolean("sendToPlayer", map["player"] as Boolean)
                    intent.putExtra("assetId", map["assetId"] as Int)
                    intent.putExtras(bundleImp)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
