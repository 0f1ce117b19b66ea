/*
 * A horizontal card row that shows a Widget's items in a RecyclerView and, for some widget kinds,
 * reloads its content through an Rx observable. The caller sets mWidget first, then calls
 * setupWidget to build the list and release to start the load. Loaded widgets arrive in
 * widgetObserver, which rebuilds or hides the row, reports through onDynamicWidgetLoaded,
 * refreshes home-screen resume-play widgets on completion and signs the user out on a 401.
 * Subscriptions are collected in compositeDisposable and cancelled in onDestroy.
 */
package com.braveno.mobile.viewmodel.views

import api.actions.WidgetContentAction
import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.lifecycle.ItemBinder
import callbacks.ToolbarController
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.adapters.WidgetRecyclerViewAdapter
import com.braveno.mobile.appwidgets.resumeplay.ResumePlayWidgetProvider
import com.braveno.mobile.views.WrapContentLinearLayoutManager
import rx.subscriptions.CompositeSubscription
import rx.Observable
import rx.Observer
import rx.subscribeObserver
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift
import app.ui.widgets.BaseLinearWidget
import kotlin.math.roundToInt

class ContinueWatchingWidget(context: Context?) : BaseLinearWidget(context), ItemBinder {
    /**
     * Receives true when a loaded widget has at least one item; it is called for every emitted
     * widget, even one that does not match this row.
     */
    var onDynamicWidgetLoaded: ((Boolean) -> Unit)? = null
    /**
     * Must be assigned before release or setupWidget runs; release reads it outside any try block.
     */
    lateinit var mWidget: Widget
    lateinit var actionBarManipulator: ToolbarController

    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_widget)!! }
    private val textTitle: TextView by lazy { findViewById<TextView>(R.id.text_title)!! }
    private  lateinit var itemDecoration: SpacingItemDecoration
    /**
     * Assigned in the second init block, which runs after widgetObserver's initializer because
     * Kotlin runs initializers in declaration order.
     */
    private val compositeDisposable: CompositeSubscription

    init {
        inflate(context, R.layout.item_widget, this)
    }

    override fun bind(o: Any?) {
    }


    /**
     * Starts a content load instead of freeing anything: the resume-play entity always loads,
     * collections load only for the types below, and a plain widget with no items is hidden at
     * once.
     */
    override fun release() {
        if(mWidget.entity=="resumePlayWidget"){
            val action = WidgetContentAction<Widget>(mWidget)
            // The action is used as the observable's source, with a backpressure buffer lifted
            // over it, and results go to widgetObserver.
            compositeDisposable.add(
                Observable.unsafeCreate(OnSubscribeLift(action, OperatorOnBackpressureBuffer.instance<Widget>()))
                .subscribeObserver(widgetObserver))
        }else if(mWidget.collection!=null){
            // The first two type checks are case-sensitive; "watchAgain" is matched ignoring case.
            if (mWidget.collection?.type=="recommendedStatic" ||
                    mWidget.collection?.type=="recommended" || mWidget.collection?.type.equals("watchAgain",true)) {
                val action = WidgetContentAction<Widget>(mWidget)
                compositeDisposable.add(
                    Observable.unsafeCreate(OnSubscribeLift(action, OperatorOnBackpressureBuffer.instance<Widget>()))
                    .subscribeObserver(widgetObserver))
            }
        }else if(mWidget.items.isEmpty()){
            visibility = View.GONE
        }

    }

    /**
     * uppercase() below does not depend on the device locale; the annotation suppresses the lint
     * warning the locale-dependent call used to raise.
     */
    @SuppressLint("DefaultLocale")
    fun setupWidget(): ContinueWatchingWidget {
        try {
            var layoutManager: WrapContentLinearLayoutManager? = null
            // An empty resume-play widget gets a layout manager that refuses horizontal scrolling,
            // and in that branch the list and title visibility are left unchanged.
            if (mWidget.entity!=null && mWidget.entity=="resumePlayWidget" && mWidget.items.isEmpty()) {
                layoutManager = object : WrapContentLinearLayoutManager(context, HORIZONTAL, false) {
                    override fun canScrollHorizontally(): Boolean {
                        return false
                    }
                }
            } else {
                if (mWidget.items.isEmpty()) {
                    recyclerView.visibility = GONE
                    textTitle.visibility = GONE
                } else {
                    recyclerView.visibility = VISIBLE
                    textTitle.visibility = VISIBLE
                }
                layoutManager = WrapContentLinearLayoutManager(context, HORIZONTAL, false)
            }
            // title here is not mWidget.title, so the title view can be hidden even when mWidget
            // has a title.
            if (title.isEmpty()) {
                textTitle.visibility = GONE
            }
            textTitle.text = mWidget.title?.uppercase() ?: ""
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(true)
            // Removing before adding keeps repeated setupWidget calls, such as from onNext, from
            // stacking the same spacing twice.
            recyclerView.removeItemDecoration(itemDecoration)
            recyclerView.addItemDecoration(itemDecoration)
            val cardCellAdapter = WidgetRecyclerViewAdapter(context, mWidget.items, mWidget.entity)
            // itemWidth, itemHeight and bgColor are inherited from BaseLinearWidget and passed
            // through to size and colour the cards.
            cardCellAdapter.maxWidth=itemWidth
            cardCellAdapter.maxHeight=itemHeight
            cardCellAdapter.backgroundColorHex=bgColor
            recyclerView.adapter = cardCellAdapter
        } catch (_: Exception) {
        }

        return this
    }

    /**
     * Created before the init blocks run, so release can subscribe it as soon as mWidget is set.
     */
    private val widgetObserver = object : Observer<Widget> {
        override fun onCompleted() {
            val context=context?.applicationContext
            if (context!=null) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Only home-screen widgets from ResumePlayWidgetProvider are asked to reload their
                // grid, and only if any are placed.
                val appWidgetsIDs = appWidgetManager.getAppWidgetIds(ComponentName(context, ResumePlayWidgetProvider::class.java))
                if (appWidgetsIDs.isNotEmpty()) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetsIDs, R.id.grid_resume_play_widget)
                }
            }


        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            // Errors other than a BlimThrowable carrying a response are only printed.
            if (e is BlimThrowable) {
                var errorBlim: BlimError? = null
                errorBlim = e.error
                if (errorBlim != null) {
                    val responseBlim = errorBlim.response
                    // An unauthorized response signs the user out and restarts the app
                    if (responseBlim != null && responseBlim.code == 401) {
                        try {
                            if (Blim.instance.applicationContext != null) {
                                val userManager = UserManager()
                                userManager.deleteUser(Blim.instance.applicationContext)
                                val intent = Intent(Blim.instance
                                    .applicationContext, InitActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                Blim.instance.applicationContext.startActivity(intent)
                            }
                        } catch (ee: Exception) {
                        }
                    }
                }
            }
        }

        override fun onNext(widget: Widget) {
            // An emission is accepted when both entity and title match, or else when both
            // collection types and the title match; any other emission leaves the row as it is.
            if (mWidget.entity == widget.entity &&
                mWidget.title == widget.title) {
                // A non-empty result rebuilds the list before the row is shown; an empty one hides
                // the whole row.
                visibility = if (widget.items.isNotEmpty()) {
                    setupWidget()
                    View.VISIBLE
                } else View.GONE
            } else if (mWidget.collection != null && widget.collection != null &&
                mWidget.collection?.type == widget.collection?.type &&
                mWidget.title == widget.title) {
                visibility = if (widget.items.isNotEmpty()) {
                    setupWidget()
                    View.VISIBLE
                } else View.GONE
            }
            onDynamicWidgetLoaded?.invoke(!widget.items.isNullOrEmpty())
        }
    }

    /**
     * Converts dp to pixels from the system display density, giving the first card a 16 dp leading
     * gap and every card an 8 dp trailing gap.
     */
    inner class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            if (parent.getChildLayoutPosition(view) == 0) {
                // At densityDpi 480 this is 480 / 160 * 16 = 48 px, and the 8 dp gap below comes
                // to 24 px.
                val spacingHorizontal = Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * 16f
                val spacingHorizontalInt = spacingHorizontal.roundToInt()
                val spacingHorizontal1 = Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT * 8f
                val spacingHorizontal1Int = spacingHorizontal1.roundToInt()
                outRect[spacingHorizontalInt, 0, spacingHorizontal1Int] = 0
            } else {
                // 160f has the same value as DENSITY_DEFAULT above, so both branches scale the 8
                // dp gap identically.
                val spacingHorizontal = Resources.getSystem().displayMetrics.densityDpi.toFloat() / 160f * 8f
                val spacingHorizontalInt = spacingHorizontal.roundToInt()
                outRect[0, 0, spacingHorizontalInt] = 0
            }
        }

    }

    init {
        itemDecoration = SpacingItemDecoration()
        compositeDisposable = CompositeSubscription()
    }

    override fun onDestroy() {
        // Cancels loads still in flight; under RxJava 1 rules, a later add to this unsubscribed
        // composite is unsubscribed immediately.
        compositeDisposable.unsubscribe()
    }
}
