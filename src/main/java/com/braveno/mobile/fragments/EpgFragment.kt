/*
 * Shows a program guide as three synchronized lists: a channel column, a horizontal time bar and a
 * listing grid. A transparent overlay turns raw drags into scrolls of the time bar and channel
 * list, and their scroll listeners pass the same deltas on to the grid and the floating layer
 * registered with FloatingItemsManager. Loads are queued as date ranges and fetched one at a time
 * through Rx. The subscriber fills gaps in each channel's listings, puts channels the user's tier
 * may watch first, and rebuilds all three adapters. Lifecycle order matters: onAttach gets the
 * toolbar controller, onCreate builds listeners, the subscriber, the timer and default dates, and
 * onCreateView binds views, starts the first load and scrolls to the current time after layout.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcel
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.actions.EpgFetchAction
import butterknife.BindView
import butterknife.ButterKnife
import callbacks.DateListener
import callbacks.EpgCallback
import callbacks.LivePlayerHost
import callbacks.ToolbarController
import app.player.PlayerControls
import callbacks.ToolbarListener
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.epg.Channel
import com.braveno.blimcore.data.models.epg.Epg
import com.braveno.blimcore.data.models.epg.Listing
import com.braveno.blimcore.data.models.epg.Program
import com.braveno.blimcore.utils.AdsUtils
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.ads.AdImageView
import com.braveno.common.utils.DeepLinkManager
import com.braveno.mobile.activities.MainActivity
import com.braveno.mobile.adapters.EpgChannelRecyclerViewAdapter
import com.braveno.mobile.adapters.ListingGridRecyclerViewAdapter
import com.braveno.mobile.adapters.TimebarRecyclerViewAdapter
import com.braveno.mobile.views.PreCachingLayoutManager
import com.braveno.mobile.views.WrapContentLinearLayoutManager
import dates.DateUtils
import app.callbacks3.EpgNextWeekListener
import app.callbacks3.EpgRefreshListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Passed as the callback to the channel and grid adapters and as playerListener to the listing
 * fragment it opens, so their taps and closes come back here.
 */
class EpgFragment :
        Fragment(),
        ToolbarListener, EpgCallback, LivePlayerHost {

    /**
     * One queued load request; the head of requestQueue is the range currently being fetched.
     */
    inner class DateRange(
            var startDate: Date,
            var endDate: Date
    )

    /**
     * Set on viewOverlay, so every grid gesture arrives here first. The grid itself is moved only
     * indirectly, through the scroll listeners. A gesture counts as a tap when no move exceeds 5
     * px.
     */
    inner class GridTouchListener : View.OnTouchListener {
        var flingListener: FlingListener = FlingListener()

        /**
         * Built when the listener is constructed in onCreate, after onAttach, so the context is
         * already attached.
         */
        var gestureDetector = GestureDetector(context, flingListener)

        var isScrolling = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // While a listing fragment is open, every touch is consumed and ignored.
            if (isListingOpen) {
                return true
            }

            val eventX = event.rawX
            val eventY = event.rawY

            // The delta is the previous raw position minus the current one. A finger moving right
            // by 20 px gives deltaX = -20, which scrolls the content back toward earlier times.
            var deltaX = (scrollOffsetX - eventX).toInt()
            var deltaY = (scrollOffsetY - eventY).toInt()

            // Keeps only the dominant axis: deltaX -12 and deltaY 4 leave (-12, 0). Equal
            // magnitudes keep the vertical part.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                deltaY = 0
            } else {
                deltaX = 0
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops a fling still settling from the previous gesture so the grid holds
                    // still under the finger.
                    if (recyclerViewTimebar.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerViewTimebar.stopScroll()
                    }
                    scrollOffsetX = eventX
                    scrollOffsetY = eventY
                    isScrolling = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Both lists get both deltas. RecyclerView.scrollBy ignores the axis a layout
                    // manager cannot scroll, so the horizontal time bar takes only deltaX.
                    recyclerViewTimebar.scrollBy(deltaX, deltaY)
                    recyclerViewChannels.scrollBy(deltaX, deltaY)
                    // Records the last horizontal step; FlingListener caps the fling distance at
                    // VELOCITY_SCALE times this value.
                    flingListener.maxFlingStep = deltaX.toFloat()
                    scrollOffsetX = eventX
                    scrollOffsetY = eventY

                    if (!isScrolling && (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5)) {
                        isScrolling = true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    recyclerViewTimebar.scrollBy(deltaX, deltaY)
                    recyclerViewChannels.scrollBy(deltaX, deltaY)

                    // On a tap, finds the first grid row whose on-screen vertical span contains
                    // the raw Y. It passes that row and the raw X to the adapter, which decides
                    // which listing was hit.
                    if (!isScrolling) {
                        //check click event
                        val coordinates = intArrayOf(0, 0)
                        for (i in 0 until recyclerViewListingGrid.childCount) {
                            val viewChild = recyclerViewListingGrid.getChildAt(i)
                            viewChild.getLocationOnScreen(coordinates)

                            if (coordinates[1] <= eventY && coordinates[1] + viewChild.height >= eventY) {
                                listingGridAdapter!!.clickElementAt(viewChild, eventX)
                                break
                            }
                        }
                    }

                    isScrolling = false
                }
            }

            // Any vertical delta consumes the event. Otherwise the gesture detector decides; its
            // onDown returns true, so the overlay keeps receiving the rest of the gesture.
            return deltaY != 0 || gestureDetector.onTouchEvent(event)

        }
    }

    /**
     * Turns horizontal flings into a smooth scroll of the time bar. Vertical flings scroll nothing
     * but still shift scrollOffsetY.
     */
    inner class FlingListener : GestureDetector.SimpleOnGestureListener() {

        var maxFlingStep = 0f

        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Example: a left fling with velocityX -3000 and velocityY 500, after a last move of
         * deltaX 12, gives flingX 3000. The cap min(3000, 12 * 30) reduces it to 360 px forward in
         * time, and flingY drops to 0.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val absVelocityX = Math.abs(velocityX)
            val absVelocityY = Math.abs(velocityY)

            var flingX = 0f
            var flingY = velocityY

            if (absVelocityX > absVelocityY) {
                flingX = -velocityX
                flingX = if (flingX > 0) Math.min(flingX, maxFlingStep * VELOCITY_SCALE) else Math.max(flingX, maxFlingStep * VELOCITY_SCALE)
                flingY = 0f
            }

            recyclerViewTimebar.smoothScrollBy(flingX.toInt(), 0)
            // The offsets shift by the fling distance; the next ACTION_DOWN resets them before any
            // new delta is computed.
            scrollOffsetX += flingX
            scrollOffsetY += flingY
            return true
        }
    }

    /**
     * Holds the view groups that follow the lists' scrolls. Entries in verticalGroups get the time
     * bar's deltas and entries in horizontalGroups get the channel list's deltas.
     */
    inner class FloatingItemsManager {

        var verticalGroups: MutableList<ViewGroup> = ArrayList()

        var horizontalGroups: MutableList<ViewGroup> = ArrayList()

        /**
         * The horizontal flag files the group under verticalGroups (moved by time bar scrolls),
         * and the vertical flag files it under horizontalGroups. For example, addGroup(grid, true,
         * true) puts the grid in both lists. Each group also gets a touch listener that consumes
         * touches, so only the overlay drives scrolling.
         */
        fun addGroup(viewGroup: ViewGroup, horizontal: Boolean, vertical: Boolean) {
            if (horizontal) {
                verticalGroups.add(viewGroup)
            }
            if (vertical) {
                horizontalGroups.add(viewGroup)
            }
            // A single shared blocking listener is created lazily. onDestroyView clears it, so the
            // next addGroup creates a new one.
            if (blockingTouchListener == null) {
                blockingTouchListener = View.OnTouchListener { view: View, motionEvent: MotionEvent -> true }
            }
            viewGroup.setOnTouchListener(blockingTouchListener)
        }

        /**
         * The flags map the same way as in addGroup. Each call removes one occurrence, so a group
         * added twice stays listed once. The blocking touch listener set by addGroup is left in
         * place.
         */
        fun removeGroup(group: ViewGroup, removeHorizontal: Boolean, removeVertical: Boolean) {
            if (removeHorizontal) {
                verticalGroups.remove(group)
            }
            if (removeVertical) {
                horizontalGroups.remove(group)
            }
        }
    }

    /**
     * Repeats each time bar scroll on verticalGroups, then sets the date header from the first
     * visible time slot.
     */
    inner class TimebarScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Iterates over a snapshot, so adding or removing groups during the loop cannot
            // disturb the iteration.
            val groups = copyGroups(floatingItemsManager!!.verticalGroups)
            for (group in groups) {
                group.scrollBy(dx, dy)
            }

            // findFirstVisibleItemPosition returns -1 when nothing is laid out. currentDate is
            // then null and the header is left unchanged.
            val position = (recyclerViewTimebar.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

            val timebarAdapter = recyclerViewTimebar.adapter as TimebarRecyclerViewAdapter?
            Objects.requireNonNull(timebarAdapter)
            val currentDate = if (position >= 0 && position < timebarAdapter!!.dates.size) timebarAdapter.dates[position] else null

            // 3600000 ms is one hour. With gridEndDate at 01:00 the next day, a first visible slot
            // from 00:00 onward while scrolling forward meets the test.
            if (dx >= 0 && currentDate != null) {
                if (currentDate.time + 3600000L >= gridEndDate!!.time) {
                    // near the end of the grid only the callback's presence is checked
                    Objects.requireNonNull(timebarCallback)
                }
            }

            if (currentDate != null) {
                // formatDateLabel also records the date in selectedDate.
                textViewDateSelector.text = formatDateLabel(currentDate)
            }
        }
    }

    /**
     * Repeats vertical scrolls of the channel column on horizontalGroups, which keeps the grid's
     * rows level with their channels.
     */
    inner class ChannelScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val groups = copyGroups(floatingItemsManager!!.horizontalGroups)
            for (group in groups) {
                group.scrollBy(dx, dy)
            }
        }
    }

    /**
     * Has two modes keyed on isInitialized. When it is true, the time bar scrolls to the given
     * time; when it is false, the date becomes the start of a new grid that is reloaded. The
     * Parcel methods write nothing.
     */
    @SuppressLint("ParcelCreator")
    inner class TimeChangeListener : DateListener {

        override fun onTimeSelected(date: Date) {
            val timeCalendar = Calendar.getInstance()
            timeCalendar.time = date
            // Rounds down to the half hour: 14:47 becomes 14:30 and 14:12 becomes 14:00, with
            // seconds and milliseconds cleared.
            roundToHalfHour(timeCalendar, true)

            if (isInitialized) {
                //scroll to correct time
                val timebarAdapter = recyclerViewTimebar.adapter as TimebarRecyclerViewAdapter?

                if (timebarAdapter != null) {
                    val targetDate = timeCalendar.time
                    // The slot index is the minutes since the adapter's start divided by the slot
                    // length. For example, start 00:00 and target 14:30 give 52,200,000 ms /
                    // 1,800,000 = 29. The millisecond difference is narrowed to Int first.
                    val targetPosition = (targetDate.time - timebarAdapter.startTime!!.time).toInt() / (timebarAdapter.intervalMinutes * 60000)

                    if (timebarLayoutManager != null) {
                        var firstVisiblePosition = (timebarLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                        // Steps forward one slot width until the target slot is first visible or
                        // the end is reached, then steps back while past it. The last loop nudges
                        // 1 px at a time while the target is first visible, so it stops once the
                        // next slot becomes first. Each scroll goes through TimebarScrollListener,
                        // which moves the grid and updates the header.
                        while (firstVisiblePosition < targetPosition && recyclerViewTimebar.canScrollHorizontally(1)) {
                            recyclerViewTimebar.scrollBy(timebarItemWidth.toInt(), 0)
                            firstVisiblePosition = (timebarLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        }
                        while (firstVisiblePosition > targetPosition) {
                            recyclerViewTimebar.scrollBy(-timebarItemWidth.toInt(), 0)
                            firstVisiblePosition = (timebarLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        }
                        while (firstVisiblePosition == targetPosition && recyclerViewTimebar.canScrollHorizontally(1)) {
                            recyclerViewTimebar.scrollBy(1, 0)
                            firstVisiblePosition = (timebarLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        }
                    }

                    // Cleared only once an adapter exists. Until then the global layout listener
                    // keeps retrying the scroll; afterward it unregisters itself.
                    isInitialized = false
                }
            } else {

                // The new end is the chosen date plus one day and one hour, rounded down to the
                // full hour. For example, 14:45 becomes 15:00 the next day, and 00:00 becomes
                // 01:00 the next day.
                val startTimeCalendar = Calendar.getInstance()
                startTimeCalendar.time = date
                startTimeCalendar.add(Calendar.DAY_OF_YEAR, 1)
                startTimeCalendar.add(Calendar.HOUR_OF_DAY, 1)
                roundToHalfHour(startTimeCalendar, false)

                gridStartDate = date
                gridEndDate = startTimeCalendar.time

                // The old adapters are dropped; onNext builds new ones when the response arrives.
                channelAdapter = null
                timebarAdapter = null
                listingGridAdapter = null

                // onNext reads gridStartDate and gridEndDate when its response arrives, not the
                // queued range. A response for an earlier queued range is therefore normalized
                // against the latest grid dates.
                enqueueLoad(gridStartDate!!, gridEndDate!!, null)

                // Choosing today's start again sets a pending load, so onCompleted switches back
                // to scroll mode and jumps to the current time.
                if (!isInitialized) {
                    if (date.time == today!!.time) {
                        isLoadPending = true
                    }
                }

            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

    }

    /**
     * Has no members; its instance is only created, checked for presence and cleared.
     */
    inner class TimebarCallback

    @BindView(R.id.recycler_view_channels)
    lateinit var recyclerViewChannels: RecyclerView

    @BindView(R.id.recycler_view_timebar)
    lateinit var recyclerViewTimebar: RecyclerView

    @BindView(R.id.recycler_view_listing_grid)
    lateinit var recyclerViewListingGrid: RecyclerView

    @BindView(R.id.layout_floating_items)
    lateinit var layoutFloatingItems: LinearLayout

    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.view_mask)
    lateinit var viewMask: View

    @BindView(R.id.view_overlay)
    lateinit var viewOverlay: View

    @BindView(R.id.text_view_header)
    lateinit var textViewDateSelector: TextView

    @BindView(R.id.container_date_selector)
    lateinit var selectorDateContainer: RelativeLayout


    @BindView(R.id.epg_ads_container)
    lateinit var epgAdContainer : AdImageView

    /**
     * Last raw touch position in screen pixels, shared by the touch and fling listeners.
     */
    var scrollOffsetX = 0f
    var scrollOffsetY = 0f
    /**
     * Pixel width of one 30-minute time bar slot. It stays 0 until onCreateView reads the
     * dimension.
     */
    var timebarItemWidth = 0.0
    @JvmField
    var toolbarListener: ToolbarController? = null

    /**
     * When true, the next onTimeSelected scrolls to a time instead of reloading. It is set in
     * onCreateView and after a pending load completes.
     */
    var isInitialized = false
    var isLoadPending = false
    /**
     * Set while a listing fragment is open; GridTouchListener swallows all touches until
     * restoreTitle clears it.
     */
    var isListingOpen = false

    @JvmField var title: String? = null
    @JvmField var subtitle: String? = null
    var listingFragment: Fragment? = null
    /**
     * Start of the current day as computed in onCreate. The grid shows today exactly when
     * gridStartDate has the same millis, which enables the now-mask and jumping to the airing
     * listing.
     */
    var today: Date? = null
    var gridStartDate: Date? = null
    var gridEndDate: Date? = null
    /**
     * Grid start plus one day; onError stretches the time bar and grid to this end.
     */
    var rangeEndDate: Date? = null
    var currentTime: Date? = null
    var selectedDate: Date? = null

    var subscriptions: rx.subscriptions.CompositeSubscription? = null
    /**
     * FIFO of pending loads. Its head is in flight and is removed by onCompleted or onError before
     * the next one is fetched.
     */
    var requestQueue: MutableList<DateRange>? = null
    var gridTouchListener: GridTouchListener? = null
    var blockingTouchListener: View.OnTouchListener? = null
    var floatingItemsManager: FloatingItemsManager? = null
    var timebarScrollListener: TimebarScrollListener? = null
    var channelScrollListener: ChannelScrollListener? = null
    var timebarCallback: TimebarCallback? = null
    var timeChangeListener: TimeChangeListener? = null

    var channelAdapter: EpgChannelRecyclerViewAdapter? = null
    var timebarAdapter: TimebarRecyclerViewAdapter? = null
    var listingGridAdapter: ListingGridRecyclerViewAdapter? = null
    var timebarLayoutManager: RecyclerView.LayoutManager? = null
    var epg: Epg? = null
    @JvmField
    var unusedText: String = ""
    var bottomPadding = 0
    var epgSubscriber: rx.Observer<Epg>? = null
    /**
     * Restarted from its own onFinish, so it keeps refreshing the current time and now-mask until
     * onDestroyView cancels it.
     */
    var refreshTimer: CountDownTimer? = null

    /**
     * Handles clicks on the toolbar's live list button; the subscription is throttled in
     * onCreateView.
     */
    var clickAction: rx.functions.Action1<Void> = EpgRefreshListener(this)

    /**
     * Re-enables grid touches and restores the title from the "title" argument. The fragment must
     * have been created with arguments.
     */
    override fun restoreTitle() {
        isListingOpen = false
        setToolbarTitle(arguments!!.getString("title"))
    }

    /** The listing opened from this grid has closed: the grid's title and touches come back. */
    override fun refreshToolbar() {
        restoreTitle()
    }

    /**
     * The host activity must implement PlayerControls; its getSource supplies the toolbar
     * controller. Any other host makes attaching throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PlayerControls) {
            toolbarListener = context.getSource()
        } else {
            throw ClassCastException(context.toString() + "must implement PlayerControls.")
        }
    }

    /**
     * Every listener, the queue, the subscriber and the timer are created here because
     * onCreateView and the callbacks dereference them with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subscriptions = rx.subscriptions.CompositeSubscription()
        gridTouchListener = GridTouchListener()
        floatingItemsManager = FloatingItemsManager()
        timebarScrollListener = TimebarScrollListener()
        channelScrollListener = ChannelScrollListener()
        timebarCallback = TimebarCallback()
        timeChangeListener = TimeChangeListener()

        requestQueue = ArrayList()
        // Shared by every fetch. onNext rebuilds the grid, and onCompleted or onError advance the
        // queue, so at most one request runs at a time.
        epgSubscriber = object : rx.Observer<Epg> {

            override fun onCompleted() {
                // A reload of today was pending: the listener goes back to scroll mode, jumps to
                // the current time and adds the floating layer to the time bar's groups again.
                if (isLoadPending) {
                    isLoadPending = false
                    isInitialized = true
                    timeChangeListener?.onTimeSelected(currentTime!!)
                    updateFloatingPositions()
                    floatingItemsManager!!.addGroup(layoutFloatingItems, true, false)
                }

                // Drops the finished request and starts the next queued range, or hides the
                // progress bar when nothing is left.
                requestQueue!!.removeAt(0)

                if (requestQueue!!.size > 0) {
                    fetchEpg(requestQueue!![0].startDate, requestQueue!![0].endDate, null)
                } else {
                    progressBar.visibility = View.INVISIBLE
                }

            }

            override fun onError(e: Throwable) {
                // On failure, the time bar and grid are stretched from gridStartDate to
                // rangeEndDate using whatever data they already hold.
                val extendStart = gridStartDate
                val extendEnd = rangeEndDate

                if (timebarAdapter != null) {
                    timebarAdapter!!.startTime = extendStart
                    timebarAdapter!!.endTime = extendEnd
                    timebarAdapter!!.notifyDataSetChanged()
                }

                if (listingGridAdapter != null) {
                    listingGridAdapter!!.extendListings(extendStart, extendEnd)
                }

                // The failed request leaves the queue so the next one can start.
                requestQueue!!.removeAt(0)

                if (requestQueue!!.size > 0) {
                    fetchEpg(requestQueue!![0].startDate, requestQueue!![0].endDate, null)
                } else {
                    progressBar.visibility = View.INVISIBLE
                }
            }

            // Normalizes each channel so its listings cover the grid without gaps. previousEnd (in
            // ms) starts at the grid start. A listing with a missing or unparseable start is given
            // previousEnd + 1. A listing starting later than previousEnd + 1 gets a filler listing
            // before it. A final filler runs to the grid end. Example: grid 00:00 to 01:00,
            // listings 00:00–00:20 and 00:40–00:50 produce fillers from just after 00:20 to just
            // before 00:40 and from just after 00:50 to 01:00.
            override fun onNext(epg: Epg?) {
                var epg = epg

                val startDate = gridStartDate!!
                val endDate = gridEndDate!!

                val epgChannels = ArrayList<Channel>()

                try {
                    if (epg != null) {

                        val temporalChannels = epg.channelList
                        if (temporalChannels != null) {
                            // Formats the grid's start and end as UTC strings in the pattern also
                            // used to parse listings. These strings serve as filler bounds and are
                            // parsed back below.
                            var dateString = startDate.time.toString()
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
                            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            val gregdate = java.lang.Long.valueOf(dateString)
                            dateString = simpleDateFormat.format(Date(gregdate))
                            val startGregDate = dateString
                            dateString = endDate.time.toString()
                            val simpleDateFormatEnd = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
                            simpleDateFormatEnd.timeZone = TimeZone.getTimeZone("UTC")
                            val gregendDate = java.lang.Long.valueOf(dateString)
                            dateString = simpleDateFormatEnd.format(Date(gregendDate))
                            val endGregDate = dateString

                            for (channel in temporalChannels) {

                                val listingsList: List<Listing>? = channel.listings

                                if (listingsList != null && !listingsList.isEmpty()) {
                                    val listings = ArrayList<Listing>()
                                    var previousEnd: Long? = null
                                    try {
                                        val resPrevious: Long?

                                        val pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
                                        val simpleDateFormat = SimpleDateFormat(pattern, Locale.ROOT)
                                        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                                        // If the grid start cannot be parsed, previousEnd stays
                                        // null and the channel is added with no listings.
                                        resPrevious = simpleDateFormat.parse(startGregDate)?.time

                                        previousEnd = resPrevious
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }

                                    if (previousEnd != null) {

                                        val listingSize = channel.listings!!.size
                                        for (i in 0 until listingSize) {
                                            val currentListing = channel.listings!![i]
                                            val startDateString = channel.listings!![i].startDate
                                            // A start that is null, empty or rejected by
                                            // DateUtils.parseMillis is replaced by the millisecond
                                            // after the previous listing's end.
                                            if (startDateString == null || startDateString.isNullOrEmpty() || DateUtils.parseMillis(startDateString) == null) {
                                                //setting new date
                                                val newStart = previousEnd!! + 1

                                                val calendar = Calendar.getInstance()
                                                calendar.timeInMillis = newStart
                                                val pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
                                                val simpleDateFormat = SimpleDateFormat(pattern, Locale.ROOT)
                                                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                                                val newStartDateString = simpleDateFormat.format(calendar.time)

                                                currentListing.startDate = newStartDateString
                                            } else {
                                                // fill the gap before this listing
                                                val startMillis = DateUtils.parseMillis(startDateString)
                                                if (startMillis != null) {
                                                    if (startMillis > previousEnd!! + 1) {
                                                        val channelId = channel.id
                                                        if (channelId != null) {
                                                            val newStartDateString = DateUtils.formatMillis(previousEnd + 1)
                                                            val newEndDateString = DateUtils.formatMillis(startMillis - 1)
                                                            // The filler has an empty first field, the channel's
                                                            // id and fixed program data; it spans exactly the
                                                            // gap.
                                                            val listing = Listing("", newEndDateString, "listing", channelId, Program("Series", "acme stream", "program", channelId, null, null, "acme stream", null), newStartDateString)
                                                            listings.add(listing)
                                                        }
                                                    }
                                                }
                                            }
                                            listings.add(currentListing)
                                            // The listing's end becomes previousEnd. A null end or
                                            // a ParseException leaves previousEnd null.
                                            if (channel.listings!![i].endDate != null) {
                                                var res: Long? = null
                                                try {
                                                    val pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
                                                    val simpleDateFormat = SimpleDateFormat(pattern, Locale.ROOT)
                                                    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                                                    res = simpleDateFormat.parse(channel.listings!![i].endDate)?.time
                                                } catch (e: ParseException) {
                                                    e.printStackTrace()
                                                }

                                                previousEnd = res
                                            } else {
                                                previousEnd = null
                                            }
                                        }

                                        // fill the gap up to the end of the grid
                                        val previousEndLong = DateUtils.parseMillis(endGregDate)

                                        if (previousEndLong != null) {
                                            if (previousEnd!! < previousEndLong) {
                                                val channelId = channel.id
                                                if (channelId != null) {
                                                    val newStartDateString = DateUtils.formatMillis(previousEnd + 1)
                                                    val newEndDateString = DateUtils.formatMillis(previousEndLong)
                                                    val listing = Listing("", newEndDateString, "listing", channelId, Program("Series", "acme stream", "program", channelId, null, null, "acme stream", null), newStartDateString)
                                                    listings.add(listing)
                                                }
                                            }
                                        }
                                    }
                                    // copy keeps the channel's other fields and swaps in the
                                    // normalized listings.
                                    epgChannels.add(channel.copy(listings = listings))
                                } else {
                                    // A channel with no listings gets one filler spanning the
                                    // whole grid; a null id becomes 0.
                                    val channelId = channel.id ?: 0

                                    //initial listing during whole time
                                    val listing = Listing("", endGregDate, "listing", channelId,
                                            Program("Series", "acme stream",
                                                    "program", channelId, null, null, "acme stream", null)
                                            , startGregDate)

                                    epgChannels.add(channel.copy(listings = listOf(listing)))
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Any exception during normalization empties epgChannels, and the response is
                    // then used as it came.
                    e.printStackTrace()
                    epgChannels.clear()
                }


                // With no normalized channels, the response is kept, or replaced by an empty Epg
                // when null. Otherwise a new Epg carries the normalized channels and the
                // response's ads.
                if (epgChannels.isEmpty()) {
                    if (epg == null) {
                        epg = Epg(ArrayList())
                    }
                } else {
                    val ads = if (epg != null) epg!!.ads else null
                    epg = Epg(epgChannels, ads)
                }

                // The first header ad is shown only to users without the ad-free privilege.
                if (!PrivilegesUtils.isFreeAdsAvailable(activity!!)) {
                    val adList = AdsUtils.getHeaderAds(epg!!.ads)
                    if (!adList.isEmpty()) {
                        epgAdContainer.adItem = adList[0]
                        epgAdContainer.setTrackingInfo("EPG Grid Screen", adList[0].position, PrivilegesUtils.getUserTier(activity!!))
                        epgAdContainer.loadAd()
                        epgAdContainer.invalidate()
                    }
                }

                val channelList = epg!!.channelList


                (channelList as MutableList<Channel>?)?.let {
                    val orderedList: MutableList<Channel> = mutableListOf()
                    val currentUserTier = PrivilegesUtils.getUserTier(activity!!)
                    it.forEach { if (it.privileges.contains(currentUserTier)) orderedList.add(it) }
                    it.forEach { if (!it.privileges.contains(currentUserTier)) orderedList.add(it) }
                    it.clear()
                    it.addAll(orderedList)
                }

                channelAdapter = EpgChannelRecyclerViewAdapter(context, channelList, this@EpgFragment)
                // The view cache holds every row. Extra layout space is all rows' height minus the
                // list's height: 40 rows of 60 px in a 1000 px list give 1400.
                recyclerViewChannels.setItemViewCacheSize(channelList!!.size)

                var layoutManager = recyclerViewChannels.layoutManager as PreCachingLayoutManager

                layoutManager.extraLayoutSpace = channelList.size * resources.getDimension(R.dimen.item_epg_channel_height).toInt() - layoutManager.height
                recyclerViewChannels.adapter = channelAdapter

                // 30-minute slots. The same 30 goes to the grid adapter and into
                // pixelsPerMilliSecond in updateFloatingPositions, so all three must agree.
                timebarAdapter = TimebarRecyclerViewAdapter(gridStartDate, gridEndDate, 30)
                recyclerViewTimebar.adapter = timebarAdapter

                // The grid adapter gets the channel adapter's holderList, the floating manager and
                // this fragment, so it is built after channelAdapter.
                listingGridAdapter = ListingGridRecyclerViewAdapter(context,
                        channelList, channelAdapter!!.holderList, floatingItemsManager, gridStartDate, 30, this@EpgFragment)
                recyclerViewListingGrid.setItemViewCacheSize(channelList.size)

                layoutManager = recyclerViewListingGrid.layoutManager as PreCachingLayoutManager

                layoutManager.extraLayoutSpace = channelList.size * resources.getDimension(R.dimen.item_epg_channel_height).toInt() - layoutManager.height
                recyclerViewListingGrid.adapter = listingGridAdapter!!

                updateFloatingPositions()

                //Scroll to channel
                if (DeepLinkManager.params.isNotEmpty()) {
                    if (DeepLinkManager.params.containsKey("channelId")) {
                        val itemId = DeepLinkManager.params["channelId"] as Int

                        for (i in 0 until channelList.size) {
                            val currentChannel = channelList[i]

                            if (currentChannel.id != null &&
                                    currentChannel.id!!.toInt() == itemId) {
                                recyclerViewChannels.scrollToPosition(i)
                                recyclerViewListingGrid.scrollToPosition(i)
                            }
                        }
                    }

                    DeepLinkManager.reset()
                }
            }
        }
        // Ticks once when started and finishes after a minute, and onFinish restarts it. Each tick
        // refreshes the current time, the grid elements and the mask width.
        refreshTimer = object : CountDownTimer(60000L, 60000L) {

            override fun onTick(millisUntilFinished: Long) {
                refreshNow()
                if (listingGridAdapter != null) {
                    listingGridAdapter!!.refreshAllElements()
                }
                updateFloatingPositions()
            }

            override fun onFinish() {
                refreshTimer!!.start()
            }
        }
        // Defaults apply only while the dates are null; onDestroy clears them, so a new onCreate
        // recomputes them. The start is 00:00 today, the end is 01:00 tomorrow, and the range end
        // is the start plus one day.
        if (gridStartDate == null) {
            val startCalendar = Calendar.getInstance()
            startCalendar.set(Calendar.HOUR_OF_DAY, 0)
            roundToHalfHour(startCalendar, false)
            gridStartDate = startCalendar.time
        }
        // today equals whatever start the grid opens with.
        today = gridStartDate
        if (gridEndDate == null) {
            val endCalendar = Calendar.getInstance()
            endCalendar.add(Calendar.DAY_OF_YEAR, 1)
            endCalendar.set(Calendar.HOUR_OF_DAY, 1)
            roundToHalfHour(endCalendar, false)
            gridEndDate = endCalendar.time
        }
        if (rangeEndDate == null) {
            val rangeEndCalendar = Calendar.getInstance()
            rangeEndCalendar.time = gridStartDate
            rangeEndCalendar.add(Calendar.DAY_OF_YEAR, 1)
            roundToHalfHour(rangeEndCalendar, false)
            rangeEndDate = rangeEndCalendar.time
        }

        // currentTime must be set before onCreateView formats the header with it.
        refreshNow()
    }

    /**
     * index is the tapped listing's position. A channel the user's tier may not watch fires an
     * analytics event and shows the plans screen instead of opening.
     */
    override fun onChannelTapped(channel: Channel, index: Int) {
        var index = index

        //Channels blocked
        if(!channel.privileges.contains(PrivilegesUtils.getUserTier(activity!!))){

            val eventData: MutableMap<String, Any> = HashMap()
            eventData.put("eventName", "tapOnBlockedFeature")
            eventData.put("featureKey", "live_tv")
            eventData.put("userTier", PrivilegesUtils.getUserTier(activity!!))

            BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    eventData
                    , "EPG Grid Screen")

            (activity as MainActivity).showPlans(null, "EPG Grid Screen", false)
        }else {
            // Only on today's grid: the index moves back while the listing starts in the future,
            // then forward while it ends in the past. For example, listings 10–11, 11–12 and 12–13
            // with index 2 tapped at 11:20 open index 1. A missing date throws
            // NullPointerException, which is caught, and nothing opens.
            if (channel.listings != null && gridStartDate!!.time == today!!.time) {
                val currentTime = Calendar.getInstance().timeInMillis
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                val listingList = channel.listings
                try {
                    var listing = listingList!![index]
                    var startTime = simpleDateFormat.parse(listing.startDate).time
                    while (startTime > currentTime) {
                        index--
                        listing = listingList[index]
                        startTime = simpleDateFormat.parse(listing.startDate).time
                    }
                    var endTime = simpleDateFormat.parse(listing.endDate).time
                    while (endTime < currentTime) {
                        index++
                        endTime = simpleDateFormat.parse(listingList[index].endDate).time
                    }
                    openListingFragment(channel, index)
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                } catch (ex: NullPointerException) {
                    ex.printStackTrace()
                }

            }
        }
    }


    /**
     * The steps follow a fixed order: bind views, set title and header (currentTime comes from
     * onCreate), subscribe clicks, install layout managers and scroll listeners, register floating
     * groups, start the timer, attach the overlay, and start the first load.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_epg, container, false)

        ButterKnife.bind(this, view)

        setToolbarTitle(arguments!!.getString("title"))

        textViewDateSelector.text = formatDateLabel(currentTime!!)

        subscriptions!!.add(RxView.clicks(selectorDateContainer).subscribe(EpgNextWeekListener(this)))

        // The button lives in the activity's layout and must be present.
        val selectorLiveListButton = activity!!.findViewById<ImageView>(R.id.action_bar_selector_live_epg)!!
        selectorLiveListButton.setImageResource(R.drawable.selector_live_list)
        // throttleFirst passes the first click and drops any further clicks within 500 ms.
        subscriptions!!.add(RxView.clicks(selectorLiveListButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(clickAction))

        val channelsLayoutManager = PreCachingLayoutManager(activity)
        this.recyclerViewChannels.layoutManager = channelsLayoutManager
        this.recyclerViewChannels.addOnScrollListener(channelScrollListener!!)

        if (context != null) {
            timebarItemWidth = context!!.resources.getDimension(R.dimen.item_epg_timebar_width).toDouble()
            timebarLayoutManager = WrapContentLinearLayoutManager(context!!.applicationContext, LinearLayoutManager.HORIZONTAL, false)
            recyclerViewTimebar.layoutManager = timebarLayoutManager


            recyclerViewTimebar.addOnScrollListener(timebarScrollListener!!)

            val pcLL = PreCachingLayoutManager(activity)
            recyclerViewListingGrid.layoutManager = pcLL

            // The grid follows both lists' scrolls; the floating layer follows only the time bar.
            floatingItemsManager!!.addGroup(recyclerViewListingGrid, true, true)
            updateFloatingPositions()
            floatingItemsManager!!.addGroup(layoutFloatingItems, true, false)

            refreshTimer!!.start()
            viewOverlay.setOnTouchListener(gridTouchListener)

            // Set before the load so the first onTimeSelected, coming from the layout listener,
            // scrolls instead of reloading. The held epg is passed to the first fetch.
            isInitialized = true
            enqueueLoad(gridStartDate!!, gridEndDate!!, epg)

            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                // Fires after every layout pass and keeps trying to scroll to the current time
                // until onTimeSelected clears isInitialized. The next pass after that removes the
                // listener.
                override fun onGlobalLayout() {
                    if (isInitialized) {
                        timeChangeListener?.onTimeSelected(currentTime!!)
                    } else {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
            // Phones are locked to portrait.
            if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone() && activity != null ) {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        return view
    }

    override fun onDestroy() {
        floatingItemsManager!!.removeGroup(recyclerViewListingGrid, true, true)
        floatingItemsManager!!.removeGroup(layoutFloatingItems, true, false)

        // Unsubscribing cancels every fetch and click subscription, so the subscriber receives
        // nothing more. The cleared dates make the defaults recompute in onCreate.
        subscriptions!!.unsubscribe()
        subscriptions = null
        gridTouchListener = null
        floatingItemsManager = null
        timebarScrollListener = null
        channelScrollListener = null
        timebarCallback = null
        timeChangeListener = null
        requestQueue!!.clear()
        requestQueue = null
        epgSubscriber = null
        refreshTimer = null
        gridStartDate = null
        gridEndDate = null
        currentTime = null
        rangeEndDate = null

        super.onDestroy()
    }

    /**
     * Detaches everything tied to the view and cancels the timer; the adapters are rebuilt by the
     * next load.
     */
    override fun onDestroyView() {
        blockingTouchListener = null
        recyclerViewChannels.removeOnScrollListener(channelScrollListener!!)
        timebarLayoutManager = null
        recyclerViewTimebar.removeOnScrollListener(timebarScrollListener!!)

        floatingItemsManager!!.removeGroup(recyclerViewListingGrid, true, true)
        floatingItemsManager!!.removeGroup(layoutFloatingItems, true, false)

        refreshTimer!!.cancel()
        viewOverlay.setOnTouchListener(null)

        listingFragment = null

        channelAdapter = null
        timebarAdapter = null
        listingGridAdapter = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        refreshNow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same bottom padding is applied to both lists so their rows stay level.
        recyclerViewChannels.setPadding(0, 0, 0, bottomPadding + 0)
        recyclerViewListingGrid.setPadding(0, 0, 0, bottomPadding + 0)
    }

    /**
     * With allowHalfHour, minutes from 30 on become 30 and all others 0; without it the time drops
     * to the full hour, so 14:47 becomes 14:00.
     */
    fun roundToHalfHour(calendar: Calendar, allowHalfHour: Boolean) {
        if (allowHalfHour && calendar.get(Calendar.MINUTE) >= 30) {
            calendar.set(Calendar.MINUTE, 30)
        } else {
            calendar.set(Calendar.MINUTE, 0)
        }
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * Fetching starts only when the queue was empty. Otherwise the subscriber starts this range
     * after the earlier ones finish, and then passes null for epg.
     */
    fun enqueueLoad(start: Date, end: Date, epg: Epg?) {
        requestQueue!!.add(DateRange(start, end))
        if (requestQueue!!.size == 1) {
            fetchEpg(start, end, epg)
        }
    }

    /**
     * Formats as day and month in Spanish for Mexico. The today prefix is added when that string
     * matches currentTime's, so only day and month are compared. currentTime must be non-null.
     */
    fun formatDateLabel(date: Date): String {

        val df = SimpleDateFormat("d 'de' MMMM", Locale("es", "MX"))
        val formattedDate = df.format(date)

        selectedDate = date

        return if (formattedDate.equals(df.format(currentTime), ignoreCase = true)) {
            resources.getString(R.string.title_epg_date_selector_today) + formattedDate
        } else {
            formattedDate
        }
    }

    /**
     * Makes the activity's action bar background fully transparent, then passes the title to the
     * toolbar controller if one is attached.
     */
    fun setToolbarTitle(title: String?) {
        if (activity != null) {
            activity!!.findViewById<View>(R.id.action_bar_background)!!.alpha = 0.0f
        }

        if (toolbarListener != null) {
            toolbarListener!!.setTitle(title)
        }
    }

    /**
     * The channel and its listings must be non-null; an empty list opens nothing. The listing
     * fragment is added on top of the main container and put on the back stack, so back removes it
     * and the grid stays underneath.
     */
    fun openListingFragment(channel: Channel?, pos: Int) {
        if (!channel!!.listings!!.isEmpty()) {
            // isListingOpen blocks grid touches until restoreTitle clears it. The listing fragment
            // calls back through playerListener = this.
            isListingOpen = true
            listingFragment = EpgListingLiveFragment.newInstance(channel, pos, false)
            (listingFragment as EpgListingLiveFragment?)?.basePaddingBottom = bottomPadding
            (listingFragment as EpgListingLiveFragment?)?.playerListener = this
            val manager = activity!!.supportFragmentManager
            val transaction = manager.beginTransaction()

            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right)

            transaction.add(R.id.fragment_main_container, listingFragment!!, "EpgListingLiveFragment")
            transaction.addToBackStack("EpgListingLiveFragment")
            transaction.commit()
        }
    }

    /**
     * The fetch runs on the io scheduler with a buffering backpressure operator, and results
     * arrive on the main thread. Its subscription joins the composite, so onDestroy cancels it.
     */
    fun fetchEpg(start: Date, end: Date, epg: Epg?) {
        if (progressBar.visibility != View.VISIBLE) {
            progressBar.visibility = View.VISIBLE

        }
        val epgFetchAction = EpgFetchAction<Epg>(epg, start, end)
        subscriptions!!.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(epgFetchAction, rx.internal.operators.OperatorOnBackpressureBuffer.instance())).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(epgSubscriber))
    }

    fun refreshNow() {
        currentTime = Calendar.getInstance().time
    }

    /**
     * Only on today's grid, both widths are a time span converted to pixels plus the right padding
     * multiplied by densityDpi / 160. With 200 px slots, 14:30 is 52,200,000 ms × 200 / 1,800,000
     * = 5800 px; 8 px padding at 480 dpi adds 24, giving 5824. On other days the mask and floating
     * layer are hidden and the layer leaves the time bar's groups.
     */
    fun updateFloatingPositions() {
        if (gridStartDate != null && today != null) {

            if (gridStartDate!!.time == today!!.time) {
                viewMask.visibility = View.VISIBLE
                layoutFloatingItems.visibility = View.VISIBLE

                val pixelsPerMilliSecond = timebarItemWidth / (30 * 60000)

                if (context != null) {
                    if (gridEndDate != null && today != null) {
                        val timePast = gridEndDate!!.time - today!!.time
                        var params = layoutFloatingItems.layoutParams as FrameLayout.LayoutParams
                        val padding = context!!.resources.getDimension(R.dimen.item_epg_right_of_channel_content_padding)
                        params.width = (timePast * pixelsPerMilliSecond + (Resources.getSystem().displayMetrics.densityDpi / 160f * padding).roundToInt()).toInt()
                        layoutFloatingItems.layoutParams = params
                    }

                    if (currentTime != null && today != null) {
                        val timePast = currentTime!!.time - today!!.time
                        val paramsMask = viewMask.layoutParams as LinearLayout.LayoutParams
                        val padding = context!!.resources.getDimension(R.dimen.item_epg_right_of_channel_content_padding)
                        paramsMask.width = (timePast * pixelsPerMilliSecond + (Resources.getSystem().displayMetrics.densityDpi / 160f * padding).roundToInt()).toInt()
                        viewMask.layoutParams = paramsMask
                    }
                }
            } else {
                floatingItemsManager!!.removeGroup(layoutFloatingItems, true, false)
                viewMask.visibility = View.GONE
                layoutFloatingItems.visibility = View.GONE
            }
        }
    }


    /**
     * Casts every element to ViewGroup, so a list holding anything else throws ClassCastException.
     */
    inline fun <T : Any?> copyGroups(list: List<T>): List<ViewGroup> {
        val destination = ArrayList<ViewGroup>(list.size)
        for (element in list) {
            destination.add(element as ViewGroup)
        }
        return destination
    }

    companion object {
        const val DEFAULT_OFFSET = 0

        /**
         * Caps a horizontal fling at 30 times the last drag step.
         */
        private const val VELOCITY_SCALE = 30
    }
}
