/*
 * Orders avails by start time, earliest first, comparing their Double start times with
 * compareValues.
 */
package app.ads2

import kotlin.comparisons.compareValues
import java.util.Comparator

class AvailInfoComparator : Comparator<AdBreakManager.AvailInfo> {
    override fun compare(o1: AdBreakManager.AvailInfo, o2: AdBreakManager.AvailInfo) = compareValues(o1.startTimeInMillis, o2.startTimeInMillis)
}
