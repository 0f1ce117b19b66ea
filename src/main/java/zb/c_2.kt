/*
 * Wraps a Sequence as an Iterable, calling the sequence's iterator each time.
 */
package zb

internal class c_2<T : Any>(private val source: Sequence<T>): Iterable<T> {
    override fun iterator(): Iterator<T> = source.iterator()
}
