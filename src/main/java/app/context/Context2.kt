/*
 * Defines a context made of elements found by typed Key; each Element2 is itself a context, and
 * contexts combine with plus, fold over their elements and drop keys with minusKey.
 */
package app.context

 interface Context2 {

    interface Element2 : Context2 {
        val key: Key<*>

        override fun <E: Element2> get(key: Key<E>): E?

    }

    interface Key<E: Element2>

    operator fun <E: Element2> get(key: Key<E>): E?

    fun minusKey(key: Key<*>): Context2

    operator fun plus(context: Context2): Context2

    fun <R> fold(initial: R, operation: (R, Element2) -> R): R

}
