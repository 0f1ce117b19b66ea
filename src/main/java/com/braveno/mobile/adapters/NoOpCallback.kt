/*
 * Implements the cancel callback with an onCancel that does nothing.
 */
package com.braveno.mobile.adapters

import overlay.CancelCallback as ActionListener

class NoOpCallback : ActionListener {
	override fun onCancel() {
		// noop
	}

}
