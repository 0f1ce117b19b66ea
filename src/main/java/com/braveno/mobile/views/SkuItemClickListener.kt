/*
 * Handles a tap on one SKU row built by SkuSelectionController. It reports the item's fields 0 and
 * 3 to the controller's selection callback, and first resets every row in the controller to the
 * unselected background and half-transparent text. It then gives the tapped row the selected
 * background and solid text colours. On API 23 and above, colours come from Context.getColor;
 * below that, they come through ContextCompat.
 */
package com.braveno.mobile.views

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.braveno.R

class SkuItemClickListener (
    private val item: ArrayList<String>,
    private val itemView: View,
    private val context: Context,
    private val controller: SkuSelectionController,
    skuItems: ArrayList<ArrayList<String>>
) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // The callback is skipped when none is set. The item must hold at least four entries, or
        // indexing throws.
        controller.getOnSkuSelection()?.invoke(item[0], item[3])
        context.let {
            // The loop includes the tapped row itself, so the reset must come before the restyling
            // below, or the tapped row would end up unselected.
            for (i in 0 until controller.childCount) {
                val child = controller.getChildAt(i)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Inside run, the receiver is the child row, while it still refers to the
                    // context from the enclosing let.
                    child?.run {
                        findViewById<LinearLayout>(R.id.sku_item_container)?.background =
                            it.getDrawable(R.drawable.background_edit_text)
                    }
                    child?.run {
                        findViewById<TextView>(R.id.sku_title)?.setTextColor(it.getColor(R.color.white_alpha_50))
                    }
                    child?.run {
                        findViewById<TextView>(R.id.sku_subtitle)?.setTextColor(it.getColor(R.color.white_alpha_50))
                    }
                } else {
                    child?.run {
                        findViewById<LinearLayout>(R.id.sku_item_container)?.background = it
                            .getDrawable(R.drawable.background_edit_text)
                    }
                    child?.run {
                        findViewById<TextView>(R.id.sku_title)?.setTextColor(ContextCompat.getColor(it, R.color.white_alpha_50))
                    }
                    child?.run {
                        findViewById<TextView>(R.id.sku_subtitle)?.setTextColor(ContextCompat.getColor(it, R.color.white_alpha_50))
                    }
                }
            }
        }

        // Unlike the loop, these lookups have no null guard, so the tapped row's layout must
        // contain all three ids or an exception is thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemView.findViewById<LinearLayout>(R.id.sku_item_container).background =
                context.getDrawable(R.drawable.selector_sku_selected)
            itemView.findViewById<TextView>(R.id.sku_title).setTextColor(context.getColor(R.color.white_solid))
            itemView.findViewById<TextView>(R.id.sku_subtitle).setTextColor(context.getColor(R.color.white_solid))
        } else {
            itemView.findViewById<LinearLayout>(R.id.sku_item_container).background = context
                .getDrawable(R.drawable.selector_sku_selected)
            itemView.findViewById<TextView>(R.id.sku_title).setTextColor(ContextCompat.getColor(context, R.color.white_solid))
            itemView.findViewById<TextView>(R.id.sku_subtitle).setTextColor(ContextCompat.getColor(context, R.color.white_solid))
        }
    }
}
