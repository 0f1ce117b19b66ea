/*
 * Holds a manifest response body and its session id, both nullable.
 */
package api.actions

data class DashManifestResult(val response: String?, val sessionId: String?)
