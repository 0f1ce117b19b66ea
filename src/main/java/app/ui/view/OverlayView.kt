package app.ui.view

/**
 * Display contract for an overlay: showing it, toggling loading, and presenting a choice, option
 * or metadata map.
 */
interface OverlayView {
    fun show()

    fun setLoading(toggle: Boolean)

    fun showChoice(prompt: String, choice: Choice)

    fun showOption(prompt: String, option: Option)

    fun showMetadata(metadata: Map<String, String>)
}
