/*
 * Starts a device-code lookup on each subscription. The subscriber is handed to an
 * AuthCodeCallback, which emits the resolved user or reports the error.
 */
package api.actions

import com.braveno.blimcore.data.managers.CodeManager
import com.braveno.blimcore.data.models.code.CodeInfo
import rx.Observable
import rx.Subscriber

class DeviceCodeAction<T> internal constructor(private val codeInfo: CodeInfo) :
    Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        val codeManager = CodeManager()
        codeManager.getUserFromDeviceCode(codeInfo.deviceCode, AuthCodeCallback(tSubscriber))
    }
}
