/*
 * Requests the privileges, parses the response with PrivilegesParser and hands the resulting
 * Privileges to a PrivilegesCallback. Failures from the inherited makeCall are passed through
 * unchanged. A JSONException during parsing becomes a BlimError that carries only the exception
 * message.
 */
package com.braveno.blimcore.data.managers

import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.privileges.Privileges
import com.braveno.blimcore.data.parsers.PrivilegesParser
import com.braveno.blimcore.network.RequestBuilder
import org.json.JSONException

/**
 * Class that handles privileges requests/calls.
 *
 * @see PrivilegesCallback
 */
class PrivilegesManager : Manager() {

    /**
     * Sends a request for the privileges.
     */
    fun retrievePrivileges(privilegesCallback: PrivilegesCallback) {
        val request = RequestBuilder().getPrivilegesRequest()

        makeCall(request, object : InternalCallback {
            override fun onFailure(error: BlimError) {
                privilegesCallback.onFailure(error)
            }

            override fun onSuccess(response: String) {
                try {
                    // The value returned by the parser is the Privileges object passed to
                    // onSuccess, even though the variable is named watchlist.
                    val watchlist = PrivilegesParser.parse(response)
                    privilegesCallback.onSuccess(watchlist)
                } catch (exception: JSONException) {
                    // The other two BlimError arguments are left null.
                    val errorModel = BlimError(null, null, exception.message)
                    privilegesCallback.onFailure(errorModel)
                }
            }
        })
    }

    /**
     * Callback that gets called as result of the privileges request call.
     */
    interface PrivilegesCallback {
        fun onSuccess(privileges: Privileges)
        fun onFailure(error: BlimError)
    }

}
