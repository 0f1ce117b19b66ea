/*
 * One match's index range, plus a step to the next match that returns null when there is none.
 */
package app.regex

import kotlin.ranges.IntRange

interface MatchCursor {
    val range: IntRange
    fun next(): MatchCursor?
}
