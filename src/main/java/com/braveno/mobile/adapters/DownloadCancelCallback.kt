package com.braveno.mobile.adapters

import app.ui.view.ChoiceListener

class DownloadCancelCallback : ChoiceListener {
    /**
     * The negative choice takes no action, so the download is kept.
     */
    override fun onChoice() {
    }

}
