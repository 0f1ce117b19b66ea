package app.tv.rows

import androidx.leanback.widget.h0_2
import androidx.leanback.widget.l0_2
import androidx.leanback.widget.y_2

/**
 * Adds nothing to its base; only gives grid rows their own holder type.
 */
class GridRowViewHolder(view: y_2, presenter: l0_2): h0_2(view, presenter)
