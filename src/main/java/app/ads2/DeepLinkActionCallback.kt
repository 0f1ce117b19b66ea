/*
 * Leanplum action that opens the "URL" argument as a deep link. It ignores a null context or an
 * empty URL and always reports the action as handled.
 */
package app.ads2

import com.braveno.common.utils.DeepLinkManager
import com.leanplum.ActionContext
import com.leanplum.callbacks.ActionCallback

class DeepLinkActionCallback : ActionCallback() {
    override fun onResponse(context: ActionContext?): Boolean {
        val url = context?.stringNamed("URL") ?: ""
        if (url.isNotEmpty()) {
            DeepLinkManager.handleDeepLink(url)
        }
        return true
    }
}
