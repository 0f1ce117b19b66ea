/*
 * Int progression with a step of 1, printed as "d..e", which counts as empty when d is greater
 * than e.
 */
package xb

/**
 * A progression of ints with a step of 1.
 */
class c_2(first: Int, last: Int) : a_2(first, last, 1) {
    fun c(): Int? = d

    /**
     * All empty instances are equal and hash to -1, whatever their bounds.
     */
    override fun equals(other: Any?): Boolean
            = (other is c_2 && (isEmpty() && other.isEmpty() ||
            d == other.d && e == other.e))

    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * d + e)

    override fun isEmpty(): Boolean = d > e

    override fun toString() = "$d..$e"

    companion object {
        val g = c_2(1, 0)
    }
}
