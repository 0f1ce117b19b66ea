/*
 * Declares an overlay that shows itself, toggles loading, prompts with cancel or confirm
 * callbacks, and displays metadata pairs.
 */
package app.ui.view

import overlay.CancelCallback
import overlay.ConfirmCallback

interface OverlayView {
    fun show()

    fun setLoading(toggle: Boolean)

    fun showChoice(prompt: String, choice: CancelCallback?)

    fun showOption(prompt: String, option: ConfirmCallback?)

    fun showMetadata(metadata: Map<String, String>)
}
