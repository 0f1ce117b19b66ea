/*
 * Logs a throwable at debug level: a BlimThrowable's error message when one is present, otherwise
 * "Cast Error".
 */
package com.braveno.tv.fragments

import android.util.Log
import com.braveno.blimcore.data.models.error.BlimThrowable

internal object ResumeRowErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.d("fail:", if (error is BlimThrowable) error.error?.message ?: "Cast Error" else "Cast Error")
    }
}
