package app.tv.rows

import androidx.leanback.widget.h0_2
import androidx.leanback.widget.l0_2
import androidx.leanback.widget.y_2

/**
 * Adds no state; only gives shelf rows their own holder type.
 */
class ShelfRowViewHolder(view: y_2, presenter: l0_2): h0_2(view, presenter)
