package yb

import kotlin.reflect.KProperty as h_2

/**
 * A mutable property that also exposes its setter.
 *
 * @param V the type of the value of this property.
 */
public interface g<V> : i_2<V>, h_2<V> {

    /**
     * Returns the setter of this mutable property.
     */
    val setter: g.a_2<V>

    /**
     * The setter can be invoked as (V) -> Unit and, through f_2, is an e_2<Unit>.
     */
    public interface a_2<V> : f_2<V>, (V) -> Unit
}
