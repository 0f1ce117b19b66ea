/*
 * Single-method functional interface receiving one Int, so a Kotlin lambda can implement it.
 */
package callbacks

fun interface IntCallback {
    fun accept(value: Int)
}
