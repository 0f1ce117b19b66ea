package service

import com.braveno.blimcore.data.managers.CodeManager
import com.braveno.blimcore.data.models.code.CodeInfo
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import rx.Observable

/**
 * A new device code (CodeManager.getUserCode) as an Observable: each subscription asks the API for a
 * code, emits it and completes; a failure ends the stream with a BlimThrowable.
 */
class CodeRequest : Observable<CodeInfo>(OnSubscribe<CodeInfo> { subscriber ->
    CodeManager().getUserCode(object : CodeManager.NewCodeCallback {
        override fun onNewCodeSuccess(info: CodeInfo) {
            subscriber.onNext(info)
            subscriber.onCompleted()
        }

        override fun onFailure(error: BlimError?) {
            subscriber.onError(BlimThrowable(error?.message ?: "codeNullError", error ?: BlimError()))
        }
    })
})
