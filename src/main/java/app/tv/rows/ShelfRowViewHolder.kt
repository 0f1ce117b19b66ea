/*
 * Leanback list row subclass that adds nothing and requires a non-null header and adapter.
 */
package app.tv.rows

import androidx.leanback.widget.ListRow as h0_2
import androidx.leanback.widget.ObjectAdapter as l0_2
import androidx.leanback.widget.HeaderItem as y_2

class ShelfRowViewHolder(view: y_2, presenter: l0_2): h0_2(view, presenter)
