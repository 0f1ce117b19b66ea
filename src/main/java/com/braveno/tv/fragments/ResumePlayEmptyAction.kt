/*
 * Singleton no-argument function that does nothing, usable wherever a callback is required.
 */
package com.braveno.tv.fragments

object ResumePlayEmptyAction : () -> Unit {
  override fun invoke() {
    // no-op
  }
}
