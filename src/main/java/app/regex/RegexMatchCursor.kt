/*
 * Walks regex matches over one input as a chain of cursors, each holding its own Matcher found at
 * a later offset.
 */
package app.regex

import java.util.regex.Matcher
import kotlin.ranges.IntRange

class RegexMatchCursor(val matcher: Matcher, val input: CharSequence) : MatchCursor {
    override val range: IntRange get() {
        return matcher.start() until matcher.end()
    }

    override fun next(): MatchCursor? {
        // An empty match advances by one so the search cannot stall
        val next = matcher.end() + if (matcher.end() == matcher.start()) 1 else 0
        if (next > input.length) {
            return null
        }
        val nextMatcher = matcher.pattern().matcher(input)
        if (!nextMatcher.find(next)) {
            return null
        }
        return RegexMatchCursor(nextMatcher, input)
    }
}
