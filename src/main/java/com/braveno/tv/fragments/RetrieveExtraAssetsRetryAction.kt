/*
 * Completion callback for the extra-assets load that removes the finished subscription from the
 * fragment's disposables.
 */
package com.braveno.tv.fragments

internal open class RetrieveExtraAssetsRetryAction(private val fragment: AssetsGridFragment) : Function0<Unit> {
  override fun invoke() {
    onComplete()
  }

  open protected fun onComplete() {
    fragment.disposables.remove(fragment.extraAssetsSubscription)
  }
}
