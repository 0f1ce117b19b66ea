package yb

import kotlin.reflect.KProperty as h_2

/**
 * A property whose value can be read through its getter or by invoking it.
 *
 * @param V the type of the value of this property.
 */
public interface i_2<V> : h_2<V>, () -> V {
    /**
     * The getter of this property.
     */
    public interface a_2<V> : h_2.Getter<V>, () -> V

    /**
     * Narrows the inherited getter so it can also be invoked as () -> V.
     */
    override val getter: i_2.a_2<V>

    /**
     * Returns the delegate instance, or `null` if there is none.
     */
    public val delegate: Any?
}
