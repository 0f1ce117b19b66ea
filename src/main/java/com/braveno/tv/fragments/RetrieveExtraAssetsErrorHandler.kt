/*
 * Error callback for loading an extra page of assets. A 401 response logs the user out and
 * restarts, and any other failure only removes the extra-assets subscription from the fragment's
 * disposables.
 */
package com.braveno.tv.fragments

import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable

internal open class RetrieveExtraAssetsErrorHandler(private val fragment: AssetsGridFragment) : Function1<Throwable, Unit> {
  override fun invoke(throwable: Throwable) {
    onError(throwable)
  }

  open protected fun onError(throwable: Throwable) {
    // Cleared first, so no further page is requested whatever the error turns out to be.
    fragment.hasMoreAssets = false
    try {
      val error: BlimError? = (throwable as? BlimThrowable)?.error
      if (error?.response != null) {
        if (error.response!!.code == 401) {
          fragment.logoutAndRestart()
        } else {
          fragment.disposables.remove(fragment.extraAssetsSubscription)
        }
      } else {
        fragment.disposables.remove(fragment.extraAssetsSubscription)
      }
    } catch (nullPointer: NullPointerException) {
      fragment.disposables.remove(fragment.extraAssetsSubscription)
    } catch (classCast: ClassCastException) {
      fragment.disposables.remove(fragment.extraAssetsSubscription)
    }
  }
}
