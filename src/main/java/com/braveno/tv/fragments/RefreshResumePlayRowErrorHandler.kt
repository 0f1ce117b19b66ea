/*
 * Error callback for the resume-play row refresh that only writes the failure to the debug log.
 */
package com.braveno.tv.fragments

import android.util.Log
import com.braveno.blimcore.data.models.error.BlimThrowable

internal object RefreshResumePlayRowErrorHandler : Function1<Throwable, Unit> {
  override fun invoke(it: Throwable) {
    onError(it)
  }

  private fun onError(throwable: Throwable) {
    // Falls back to the fixed text for any other throwable, or when the error or its message is
    // null.
    val message: String = (throwable as? BlimThrowable)?.error?.message ?: "Cast Error"
    Log.d("fail:", message)
  }
}
