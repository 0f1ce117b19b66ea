/*
 * Shared widget settings on a ConstraintLayout; itemWidth and itemHeight of -1 mean no size was
 * set.
 */
package app.ui.widgets

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

abstract class BaseConstraintWidget(context: Context?) : ConstraintLayout(context) {
    open var title: String = ""
    open var bgColor: String? = ""
    open var itemWidth: Int = -1
    open var itemHeight: Int = -1
}
