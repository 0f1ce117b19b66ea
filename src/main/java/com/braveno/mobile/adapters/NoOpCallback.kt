package com.braveno.mobile.adapters

import listeners.ActionListener

/**
 * An ActionListener whose action does nothing.
 */
class NoOpCallback : ActionListener {
	override fun onAction() {
		// noop
	}

}
