/*
 * Leanback list row that also keeps a mutable reference to the CardRow it represents.
 */
package app.tv.rows

import androidx.leanback.widget.ListRow as h0_2
import androidx.leanback.widget.ObjectAdapter as l0_2
import androidx.leanback.widget.HeaderItem as y_2

internal class CardRowViewHolder(view: y_2, presenter: l0_2, var row: CardRow) : h0_2(view, presenter)
