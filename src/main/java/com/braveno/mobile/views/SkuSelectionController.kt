/*
 * A horizontal or vertical LinearLayout that inflates one SKU row per string list and appends it
 * as a child. Each row gets a SkuItemClickListener that reads the controller's children and
 * selection callback. The callbacks are held in fields set through the SkuSelectionControl setters
 * and read back through the getters. bind centres the controller when it is no wider than the
 * screen, and it hands padding and the lifecycle attach to a NavigationBarPaddingListener on the
 * given view.
 */
package com.braveno.mobile.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.utils.DeviceUtils
import com.braveno.common.iab.SkuSelectionFragment

class SkuSelectionController(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs),
    SkuSelectionFragment.SkuSelectionControl {

    /**
     * Receives a tapped item's fields 0 and 3.
     */
    private var onSkuSelection: ((String, String) -> Unit)? = null
    /**
     * Stored by setOnSkuFocus and returned by getOnSkuFocus.
     */
    private var onSkuFocus: ((String) -> Unit)? = null

    /**
     * Rows are only appended, never cleared, so a second call adds more rows. Empty lists are
     * skipped, while non-empty ones need at least nine entries. Fields 2, 5 and 8 are concatenated
     * as the subtitle, field 4 is the price and field 1 is the title.
     */
    override fun setSkuItems(skuItems: ArrayList<ArrayList<String>>) {

        context?.let {
            for (item in skuItems) {
                if (item.isNotEmpty()) {
                    // Passing false returns the row itself instead of attaching it, so the row is
                    // added explicitly with addView below.
                    val inflate =
                        LayoutInflater.from(it).inflate(R.layout.item_list_sku, this, false)
                    ButterKnife.bind(this, inflate)
                    (inflate as LinearLayout).findViewById<TextView>(R.id.sku_subtitle).text =
                        item[5] + item[8] + item[2]
                    inflate.findViewById<TextView>(R.id.sku_price).text = item[4]
                    // The tag text is cleared first, so a row without tags shows no leftover text.
                    inflate.findViewById<TextView>(R.id.sku_tag_text).text = ""
                    if (item[6].isNullOrEmpty()) {
                        inflate.findViewById<ImageView>(R.id.sku_tag_super_background).visibility =
                            View.INVISIBLE
                    } else {
                        inflate.findViewById<ImageView>(R.id.sku_tag_super_background).visibility =
                            View.VISIBLE
                        inflate.findViewById<TextView>(R.id.sku_tag_text).text = item[6]
                    }
                    if (item[7].isNullOrEmpty()) {
                        inflate.findViewById<ImageView>(R.id.sku_tag_regular_background).visibility =
                            View.INVISIBLE
                    } else {
                        inflate.findViewById<ImageView>(R.id.sku_tag_regular_background).visibility =
                            View.VISIBLE
                        // When both fields 6 and 7 are set, both backgrounds show and the tag text
                        // ends up as field 7.
                        inflate.findViewById<TextView>(R.id.sku_tag_text).text = item[7]
                    }

                    // Without any tag, the title goes to sku_title_no_tag; otherwise that view is
                    // removed from layout with GONE and sku_title is used.
                    if (item[6].isNullOrEmpty() && item[7].isNullOrEmpty()) {
                        inflate.findViewById<TextView>(R.id.sku_title_no_tag).visibility =
                            View.VISIBLE
                        inflate.findViewById<TextView>(R.id.sku_title_no_tag).text = item[1]
                    } else {
                        inflate.findViewById<TextView>(R.id.sku_title_no_tag).visibility = View.GONE
                        inflate.findViewById<TextView>(R.id.sku_title).text = item[1]
                    }

                    // The whole row is passed as itemView so that the listener can restyle its
                    // container and texts.
                    inflate.findViewById<LinearLayout>(R.id.sku_item_container)
                        .setOnClickListener(
                            SkuItemClickListener(
                                item, inflate, it, this, skuItems
                            )
                        )
                    addView(inflate)
                }
            }
        }
    }

    override fun bind(view: View?, lifecycleHandle: SkuSelectionFragment.LifecycleHandle?) {
        context?.let {
            // The context must be an Activity. Negative widths such as MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) also pass this check.
            if (layoutParams.width <= DeviceUtils.getScreenWidth(it as Activity)) {
                gravity = Gravity.CENTER
            }
        }

        // When view is null, no padding listener is added and lifecycleHandle.attach is never
        // called from here.
        view?.run {
            val observer = viewTreeObserver
            // The controller is passed so that the listener can read its context and resources.
            val listener = NavigationBarPaddingListener(view, observer, this@SkuSelectionController, lifecycleHandle)
            observer.addOnGlobalLayoutListener(listener)
        }
    }

    fun getOnSkuSelection(): ((String, String) -> Unit)? = onSkuSelection
    fun getOnSkuFocus(): ((String) -> Unit)? = onSkuFocus

    override fun setOnSkuSelection(onSkuSelection: ((String, String) -> Unit)?) {
        this.onSkuSelection = onSkuSelection
    }

    override fun setOnSkuFocus(onSkuFocus: ((String) -> Unit)?) {
        this.onSkuFocus = onSkuFocus
    }

}
