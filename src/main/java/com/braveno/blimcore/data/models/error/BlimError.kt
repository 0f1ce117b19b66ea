/*
 * Groups an optional IOException, OkHttp response and message describing one failure.
 */
package com.braveno.blimcore.data.models.error

import okhttp3.Response
import java.io.IOException

data class BlimError(
    val ioException: IOException? = null,
    val response: Response? = null,
    val message: String? = null
)
