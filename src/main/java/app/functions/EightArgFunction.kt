/*
 * Declares an eight-parameter function type, contravariant in its inputs, with no members.
 */
package app.functions

internal interface EightArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, R>
