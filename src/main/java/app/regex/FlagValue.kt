/*
 * Pairs an Int bit mask with an Int value, with no behavior.
 */
package app.regex

interface FlagValue {
    val mask: Int
    val value: Int
}
