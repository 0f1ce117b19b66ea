/*
 * Maps any Long, null included, to the WidgetObservable given at construction.
 */
package app.tv.screens

import api.actions.WidgetObservable

class ValueFunc(val source:WidgetObservable):rx.functions.Func1<Long?, WidgetObservable>{
    override fun call(l: Long?): WidgetObservable {
        return source
    }
}
