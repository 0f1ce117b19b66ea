/*
 * Three-argument function type whose invoke operator allows plain call syntax.
 */
package app.functions

internal interface ThreeArgFunction<in P1, in P2, in P3, R> {
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3): R
}
