package app.ads2

import f9.t
import java.util.Comparator

/**
 * Compares avails by startTimeInMillis only; all other fields are ignored.
 */
class AvailInfoComparator : Comparator<AdBreakManager.AvailInfo> {
    override fun compare(o1: AdBreakManager.AvailInfo, o2: AdBreakManager.AvailInfo) = t.i(o1.startTimeInMillis, o2.startTimeInMillis)
}
