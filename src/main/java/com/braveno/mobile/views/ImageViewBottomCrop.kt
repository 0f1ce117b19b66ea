/*
 * Keeps its drawable scaled to cover the padded content area with its bottom edge aligned. It
 * recomputes the image matrix before each frame change and after each layout. The MATRIX scale
 * type set in init is what lets imageMatrix take effect.
 */
package com.braveno.mobile.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class ImageViewBottomCrop(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    init {
        scaleType = ScaleType.MATRIX
    }

    // Scales the drawable to cover the view and aligns its bottom edge with the view's content bottom
    fun applyBottomCrop() {
        val d = drawable
        if (d != null) {
            val m = imageMatrix
            val scaleW = (width - paddingLeft - paddingRight)
            val scaleH = (height - paddingTop - paddingBottom)
            val dW = d.intrinsicWidth
            val dH = d.intrinsicHeight
            // Takes the larger of the two fill scales so that both sides cover the area. For
            // example, a 100x50 drawable in a 200x200 area gives 100*200 > 200*50, so the scale is
            // 200/50 = 4 and the image is 400 wide.
            val scale = if ((dW * scaleH) > (scaleW * dH)) {
                scaleH / dH.toFloat()
            } else {
                scaleW / dW.toFloat()
            }

            m.setScale(scale, scale)
            // Moves the image up by its extra height so the bottom edges meet; x stays 0, so any
            // extra width is cropped on the right.
            m.postTranslate(0f, scaleH - dH * scale)
            imageMatrix = m
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyBottomCrop()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Runs before super.setFrame, so width and height are still the old frame's values; the
        // call in onLayout repeats the work with the new size.
        applyBottomCrop()
        return super.setFrame(l, t, r, b)
    }
}
