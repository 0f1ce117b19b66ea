/*
 * Single-argument function type, contravariant in its input and called like a function.
 */
package app.functions

internal interface OneArgFunction<in P1, R> {
    operator fun invoke(arg: P1): R
}
