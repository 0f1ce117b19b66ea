package com.braveno.blimcore.data.models.error

import dc.a0_2
import java.io.IOException

/**
 * Every field may be null, so callers check each before use.
 */
data class BlimError(
    val ioException: IOException? = null,
    val response: a0_2? = null,
    val message: String? = null
)
