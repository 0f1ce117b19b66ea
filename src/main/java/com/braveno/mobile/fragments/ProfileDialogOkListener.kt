package com.braveno.mobile.fragments

import app.ui.view.DialogActionListener

/**
 * OK on the missing-profile dialog restarts the app through SettingsFragment.restartApp.
 */
class ProfileDialogOkListener(
    private val fragment: SettingsFragment
) : DialogActionListener {
    override fun onAction(data: Any?) {
        SettingsFragment.restartApp(fragment)
    }
}
