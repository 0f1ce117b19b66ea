/*
 * Function type that takes no arguments and returns R through call syntax.
 */
package app.functions

internal interface NoArgFunction<R> {
    operator fun invoke(): R
}
