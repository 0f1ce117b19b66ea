/*
 * Open subclass of RangeFactory that adds nothing, so it can be extended.
 */
package app.regex

import rangeutil.RangeFactory

open class MatchRangeBase : RangeFactory()
