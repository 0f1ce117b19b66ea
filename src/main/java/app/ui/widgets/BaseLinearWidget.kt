/*
 * Same settings and defaults as BaseConstraintWidget, on a LinearLayout base.
 */
package app.ui.widgets

import android.content.Context
import android.widget.LinearLayout

abstract class BaseLinearWidget(context: Context?) : LinearLayout(context) {
    open var title: String = ""
    open var bgColor: String? = ""
    open var itemWidth: Int = -1
    open var itemHeight: Int = -1
}
