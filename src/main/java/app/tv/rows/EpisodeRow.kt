/*
 * Mutable row model of episode cards with an optional title and season.
 */
package app.tv.rows

import com.braveno.tv.models.Card

data class EpisodeRow(var title: String? = null, var season: String? = null, var cards: ArrayList<Card>? = null)
