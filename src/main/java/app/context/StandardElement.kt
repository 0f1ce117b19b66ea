/*
 * Its companion object is its own Key, so contexts look it up with get(StandardElement).
 */
package app.context

interface StandardElement: Context2.Element2{

    companion object : Context2.Key<StandardElement> {
        const val initialValue = 0
    }
}
