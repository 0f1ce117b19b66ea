/*
 * Mutable row model holding a type, an optional title, cards and an id.
 */
package app.tv.rows

import com.braveno.tv.models.Card

data class CardRow(var type: Int = 0, var title: String? = null, var cards: List<Card> = arrayListOf(), var id: Int = 0)
