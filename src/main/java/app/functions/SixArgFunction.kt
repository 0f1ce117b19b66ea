/*
 * Declares a six-parameter function type, contravariant in its inputs, with no members.
 */
package app.functions

internal interface SixArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, R>
