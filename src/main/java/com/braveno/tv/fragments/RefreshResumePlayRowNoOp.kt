package com.braveno.tv.fragments

/**
 * Completion callback for the resume-play refresh; it holds no state, so it is a shared object.
 */
internal object RefreshResumePlayRowNoOp : Function0<Unit> {
  override fun invoke() {
    onComplete()
  }

  // Nothing to do once the refresh completes
  private fun onComplete() {
  }
}
