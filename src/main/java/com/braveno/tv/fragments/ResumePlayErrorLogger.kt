/*
 * Debug-logs a throwable, using the BlimThrowable error message when present and a fixed fallback
 * text otherwise.
 */
package com.braveno.tv.fragments

import android.util.Log
import com.braveno.blimcore.data.models.error.BlimThrowable

object ResumePlayErrorLogger : (Throwable) -> Unit {
  override fun invoke(it: Throwable) {
    val message = if (it is BlimThrowable && it.error?.message != null) {
      it.error?.message!!
    } else {
      "Cast Error"
    }

    Log.d("fail:", message)
  }
}
