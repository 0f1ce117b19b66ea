/*
 * Gives an SKU row its focused or unfocused look and reports focus on the end rows to the
 * controller. On focus gain the row plays a grow animation and sends its tag, or null for a middle
 * row, to the controller's onSkuFocus callback. On focus loss it plays a shrink animation. In both
 * cases the price label's background and text colour are switched to match.
 */
package com.braveno.tv.views

import android.content.Context
import android.os.Build
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.braveno.R

internal class FocusChangeListener(private val context: Context, private val controller: SkuSelectionController, skuItems: java.util.ArrayList<java.util.ArrayList<String>>) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, focusChanged: Boolean) {
        if(focusChanged) {
            view.startAnimation(AnimationUtils.loadAnimation(controller.context, R.anim.scale_from_0_9))
            // Only end rows carry a tag, and setSkuItems sets one only when there are two or more
            // entries. Any other row reports null, so the callback can tell the ends from the
            // middle.
            if(view.tag == "first" || view.tag == "last") {
                controller.onSkuFocus?.invoke(view.tag.toString())
            }
            else {
                controller.onSkuFocus?.invoke(null)
            }
        }
        else {
            view.startAnimation(AnimationUtils.loadAnimation(controller.context, R.anim.scale_down_0_9))
        }
        val priceTag= view.findViewById(R.id.sku_price) as TextView
        // These defaults are the unfocused look, and gaining focus overrides both of them below.
        var selectedColorTint: Int = R.color.white_solid
        var selectedBackground: Int = R.drawable.tv_background_sku_selection
        if(focusChanged) {
            selectedColorTint = R.color.tvColorPrimary
            selectedBackground = R.drawable.tv_background_sku_selected
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            priceTag.background = context.getDrawable(selectedBackground)
            priceTag.setTextColor(context.getColor(selectedColorTint))
        }
        else{
            priceTag.background = context.getDrawable(selectedBackground)
            priceTag.setTextColor(ContextCompat.getColor(context, selectedColorTint))
        }
    }
}
