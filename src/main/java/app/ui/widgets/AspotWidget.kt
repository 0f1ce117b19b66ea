/*
 * Shows a widget's items as card pages in a ViewPager with one indicator dot per item, advancing a
 * page every intervalMs. setup() must run after mWidget is set; it builds the adapter, dots and
 * listeners and posts an AspotAutoScroll on a Handler, which moves the pager and reposts itself.
 * User drags, settling and window attach or detach stop or restart that cycle. currentPage,
 * handler and autoScrollTask are shared with AspotAutoScroll and the page listener.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.callbacks2.AspotCardPagerAdapter
import utils.DimensionUtils
import app.ui.lifecycle.ItemBinder
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.page.Widget

class AspotWidget : BaseConstraintWidget, ItemBinder {
    @JvmField
    val intervalMs = 5000
    @JvmField
    var currentPage = 0
    @JvmField
    var handler: Handler? = null
    @JvmField
    var autoScrollTask: Runnable? = null
    var onAssetSelected: ((Asset) -> Unit)? = null
    /**
     * Must be assigned before setup(), or the lateinit read throws.
     */
    lateinit var mWidget: Widget

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.item_aspot, this)
    }

    fun setup(): AspotWidget? {
        val adapter = AspotCardPagerAdapter(
            mWidget.items,
            object : AspotCardPagerAdapter.AssetClickListener {
                override fun onAssetClicked(asset: Asset) {
                    if (onAssetSelected != null) {
                        onAssetSelected!!.invoke(asset)
                    }
                }
            })
        // Card size is copied only when itemWidth is positive; with the default of -1, the
        // adapter's card size is left untouched.
        if (itemWidth > 0) {
            val width = itemWidth
            val height = itemHeight
            adapter.cardWidth = width
            adapter.cardHeight = height
        }
        val viewPager: ViewPager = this.findViewById<ViewPager>(R.id.view_pager_aspot)!!
        val indicatorLayout: LinearLayout =
            this.findViewById<LinearLayout>(R.id.view_pager_indicator_layout)!!
        viewPager.setOffscreenPageLimit(1)
        viewPager.setAdapter(adapter)
        // Drops a tick still pending from an earlier setup() before the handler and task
        // references are replaced.
        stopAutoScroll()
        handler = Handler()
        // Int.MAX_VALUE as the page count makes the wrap to 0 practically unreachable, so ticks
        // keep moving forward.
        autoScrollTask = AspotAutoScroll(this, viewPager, Int.MAX_VALUE)
        startAutoScroll()

        // Infinity scroll
        viewPager.setCurrentItem(mWidget.items.size * 6)
        val count = mWidget.items.size
        indicatorLayout.removeAllViews()
        // One dot per item, 20 by 3 dp with a 5 dp right margin; only the first starts enabled,
        // matching the start position, which is a multiple of the item count.
        for (i in 0 until count) {
            val dot = ImageView(context)
            val margin = DimensionUtils.dpToPx(5)
            val height = DimensionUtils.dpToPx(3)
            val width = DimensionUtils.dpToPx(20)
            val params = LinearLayout.LayoutParams(width, height)
            params.setMargins(0, 0, margin, 0)
            dot.setLayoutParams(params)
            if (i == 0) dot.setImageResource(R.drawable.ic_aspot_indicator_enabled) else dot.setImageResource(
                R.drawable.ic_aspot_indicator_disabled
            )
            indicatorLayout.addView(dot)
        }
        // bgColor is a hex string without the leading '#'; a value that Color.parseColor rejects
        // is ignored and the background stays as it was.
        if (!bgColor.isNullOrEmpty()) {
            try {
                setBackgroundColor(Color.parseColor("#$bgColor"))
            } catch (ignored: Exception) { }
        }
        val pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                if (mWidget.items == null || mWidget.items.isEmpty()) return
                val total = indicatorLayout.childCount
                // With 4 items the pager starts at 24, and 24 % 4 = 0 selects the first dot;
                // position 25 maps to dot 1.
                val realIndex = position % mWidget.items.size
                for (j in 0 until total) {
                    if (j == realIndex) {
                        (indicatorLayout.getChildAt(j) as ImageView).setImageResource(R.drawable.ic_aspot_indicator_enabled)
                    } else {
                        (indicatorLayout.getChildAt(j) as ImageView).setImageResource(R.drawable.ic_aspot_indicator_disabled)
                    }
                }
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> stopAutoScroll()
                    // Stopping first drops any pending tick on the old handler; then a fresh
                    // handler and task restart the full interval from the settled page.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        stopAutoScroll()
                        handler = Handler()
                        autoScrollTask = AspotAutoScroll(this@AspotWidget, viewPager, Int.MAX_VALUE)
                        startAutoScroll()
                    }
                }
            }
        }
        viewPager.addOnPageChangeListener(pageListener)
        return this
    }

    fun startAutoScroll() {
        // Does nothing until setup() has created the handler and task; each call posts one more
        // delayed run.
        if (autoScrollTask != null && handler != null) {
            handler!!.postDelayed(autoScrollTask!!, intervalMs.toLong())
        }
    }

    fun stopAutoScroll() {
        if (autoScrollTask != null && handler != null) {
            handler!!.removeCallbacks(autoScrollTask!!)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes ticking when the view returns to a window; onDetachedFromWindow stops it so that
        // no tick runs while the view is detached.
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    override fun bind(data: Any?) {}
    override fun release() {}
    override fun onDestroy() {}
}
