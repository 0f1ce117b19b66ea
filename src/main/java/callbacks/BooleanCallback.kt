/*
 * Single-method functional interface receiving one Boolean, so a Kotlin lambda can implement it.
 */
package callbacks

fun interface BooleanCallback {
    fun accept(value: Boolean)
}
