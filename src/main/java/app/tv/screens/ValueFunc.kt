package app.tv.screens

import api.actions.WidgetObservable

/**
 * Ignores the emitted Long and always returns the same source observable.
 */
class ValueFunc<T, R>(val source:WidgetObservable):sc.f_2<Long?, WidgetObservable>{
    override fun call(l: Long?): WidgetObservable {
        return source
    }
}
