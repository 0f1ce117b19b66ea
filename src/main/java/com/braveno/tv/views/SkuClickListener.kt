/*
 * Sends a click on an SKU row to the controller's onSkuSelection callback, passing the entry's
 * strings at positions 0 and 3.
 */
package com.braveno.tv.views

import android.content.Context
import android.view.View

internal class SkuClickListener(private val item: ArrayList<String>, context: Context, private val controller: SkuSelectionController, skuItems: java.util.ArrayList<java.util.ArrayList<String>>) : View.OnClickListener {
    override fun onClick(view: View?) {
        controller.onSkuSelection?.invoke(item[0], item[3])
    }
}
