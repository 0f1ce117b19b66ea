/*
 * A LinearLayout that builds one inflated row per SKU entry and handles focus, animation and
 * selection for SkuSelectionFragment. setSkuItems creates the rows and gives each one a
 * FocusChangeListener and a SkuClickListener, which report back through the callbacks held here.
 * bind must follow setSkuItems, because it animates and focuses rows that already exist. It also
 * installs a GlobalLayoutListener for padding and attach.
 */
package com.braveno.tv.views

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.utils.DeviceUtils
import com.braveno.common.iab.SkuSelectionFragment

class SkuSelectionController(context: Context?,
                             attrs: AttributeSet?)
    : LinearLayout(context, attrs), SkuSelectionFragment.SkuSelectionControl {

    /**
     * Receives "first", "last" or null from FocusChangeListener, where null means a middle row.
     */
    internal var onSkuFocus: ((String?) -> Unit)? = null

    internal var onSkuSelection: ((String, String) -> Unit)? = null

    /**
     * The unchecked cast lets the stored callback be invoked with null for middle rows, even
     * though the setter's type declares String.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setOnSkuFocus(listener: ((String) -> Unit)?) { onSkuFocus = listener as ((String?) -> Unit)? }

    override fun setOnSkuSelection(listener: ((String, String) -> Unit)?) { onSkuSelection = listener }

    /**
     * Each entry's strings are read by position: 1 is the title, 5, 8 and 2 are joined into the
     * subtitle, 4 is the price, 6 and 7 are tag texts, and 0 and 3 are passed on click. Empty
     * entries are skipped.
     */
    override fun setSkuItems(skuItems: java.util.ArrayList<java.util.ArrayList<String>>) {
        this.context?.let { context ->
            for (item in skuItems) {
                if(item.isNotEmpty()) {
                    val itemView= LayoutInflater.from(context).inflate(R.layout.tv_item_list_sku, this, false)
                    ButterKnife.bind(this, itemView)
                    (itemView as LinearLayout).findViewById<TextView>(R.id.sku_subtitle).text = item[5] + item[8] + item[2]
                    itemView.findViewById<TextView>(R.id.sku_price).text = item[4]
                    itemView.findViewById<TextView>(R.id.sku_tag_text).text = ""
                    if(item[6].isNullOrEmpty()) {
                        itemView.findViewById<ImageView>(R.id.sku_tag_super_background).visibility = View.INVISIBLE
                    }
                    else {
                        itemView.findViewById<ImageView>(R.id.sku_tag_super_background).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.sku_tag_text).text = item[6].toString()
                    }
                    // If both tags are present, the text at position 7 overwrites the one at
                    // position 6, since both write the same label.
                    if(item[7].isNullOrEmpty()) {
                        itemView.findViewById<ImageView>(R.id.sku_tag_regular_background).visibility = View.INVISIBLE
                    }
                    else {
                        itemView.findViewById<ImageView>(R.id.sku_tag_regular_background).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.sku_tag_text).text = item[7].toString()
                    }
                    // With no tag, a separate title view is shown instead, and the regular title
                    // is not filled.
                    if(item[6].isNullOrEmpty() && item[7].isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.sku_title_no_tag).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.sku_title_no_tag).text = item[1]
                    }
                    else {
                        itemView.findViewById<TextView>(R.id.sku_title_no_tag).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.sku_title).text = item[1]
                    }
                    // Entries are matched by equality, with first checked before last, so an entry
                    // equal in content to an end entry gets that end's tag.
                    if(skuItems.size > 1) {
                        if(item == skuItems.first()) {
                            itemView.findViewById<LinearLayout>(R.id.sku_container_package).tag = "first"
                        }
                        else if(item == skuItems.last()) {
                            itemView.findViewById<LinearLayout>(R.id.sku_container_package).tag = "last"
                        }
                    }
                    itemView.findViewById<LinearLayout>(R.id.sku_container_package).onFocusChangeListener = FocusChangeListener(context, this, skuItems)
                    itemView.findViewById<LinearLayout>(R.id.sku_container_package).setOnClickListener(SkuClickListener(item, context, this, skuItems))
                    this.addView(itemView)
                }
            }
        }
    }

    override fun bind(view: View?, handle: SkuSelectionFragment.LifecycleHandle?) {
        val context = this.context
        // Centering applies when the declared width is at most the screen width. MATCH_PARENT and
        // WRAP_CONTENT are negative values, so both always pass.
        if(context != null && layoutParams.width <= DeviceUtils.getScreenWidth(context as Activity)) {
            this.gravity = Gravity.CENTER
        }
        // Every row starts shrunk, so only the row that later gains focus grows.
        for (i in 0..this.childCount) {
            this.getChildAt(i)?.findViewById<LinearLayout>(R.id.sku_container_package)
                ?.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.scale_down_0_9))
        }
        view?.let {
            val viewTreeObserver = it.viewTreeObserver
            viewTreeObserver.addOnGlobalLayoutListener(
                    GlobalLayoutListener(
                            view,
                            viewTreeObserver,
                            this,
                            handle
                    )
            )
        }
        // After 400 ms the first row takes focus, which plays its grow animation and reports
        // "first" if it is tagged.
        Handler().postDelayed({ getChildAt(0)?.findViewById<LinearLayout>(R.id.sku_container_package)?.requestFocus() }, 400)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
