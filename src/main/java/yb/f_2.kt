/*
 * Declares a function reflection type returning Unit, with type parameter V.
 */
package yb

import kotlin.reflect.KFunction as e_2

public interface f_2<V> : e_2<Unit>
