package com.braveno.mobile.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The container does not resize to its children view sizes, we need to override the onMeasure method to ensure the measure has been done beforehand.
 */
class WrapContentViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs)
{
    /**
     * The first child's height, measured unconstrained, becomes the pager's exact height. Other
     * pages are not measured here, so taller ones are clipped. With no children, the given spec
     * passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        var heightMeasureSpec: Int = heightMeasureSpec

        if (childCount > 0)
        {
            val pagerItem = getChildAt(0)
            pagerItem?.run {
                measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val height = pagerItem.measuredHeight
                val measureHeightExactly = if(height > 0) height else 0
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureHeightExactly, View.MeasureSpec.EXACTLY)
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
