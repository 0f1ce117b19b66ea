/*
 * Dialog confirm action that restarts the app from InitActivity through
 * SettingsFragment.restartApp.
 */
package com.braveno.mobile.fragments

import overlay.ConfirmCallback

class ProfileDialogOkListener(
    private val fragment: SettingsFragment
) : ConfirmCallback {
    override fun onConfirm(data: Any?) {
        SettingsFragment.restartApp(fragment)
    }
}
