/*
 * Mutable settings row with an optional category and a nullable list of cards.
 */
package app.tv.rows

import com.braveno.tv.models.Card

data class SettingsRow(var category: String? = null, var cards: List<Card>? = arrayListOf())
