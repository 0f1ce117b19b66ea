/*
 * Iterator over an int progression that keeps the next value and a has-next flag, and stops once
 * it returns the last value.
 */
package xb

import kotlin.collections.IntIterator as i_2
import java.util.NoSuchElementException

/**
 * An iterator over an int progression.
 */
class b_2(first: Int, last: Int, step: Int) : i_2() {
    val g = step
    val d: Int = last

    var e = if (step > 0) first <= d else first >= d

    var f = if (e) first else d

    override fun hasNext(): Boolean {
        return e
    }

    override fun nextInt(): Int {
        val result = f
        // Stops only when the value hits d exactly, so last must be a whole number of steps from
        // first; for example, (1, 7, 3) yields 1, 4, 7.
        if(result == d) {
            if (!e) throw NoSuchElementException()
            e = false
        } else {
            f += g
        }

        return result
    }
}
