/*
 * Generates items lazily: initial gives the first item, next derives each later item from the one
 * before, and null ends the sequence. Every iterator keeps its own state, so each pass starts
 * again from initial.
 */
package zb

import java.util.NoSuchElementException

internal class a_2<T : Any>(
    private val initial: () -> T?,
    private val next: (T) -> T?
) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var nextState: Int = -2 // -2 for "need initial", -1 for "need next", 0 for "no more elements", 1 for "next is set"
        var nextItem: T? = null

        private fun calcNext() {
            // The non-null assertion holds because state -1 is set only after an item has been
            // returned.
            val item = if (nextState == -2) initial.invoke() else next.invoke(nextItem!!)
            nextItem = item
            nextState = if (item == null) 0 else 1
        }

        override fun next(): T {
            if (nextState < 0)
                calcNext()
            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem as T
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState < 0)
                calcNext()
            return nextState == 1
        }
    }
}
