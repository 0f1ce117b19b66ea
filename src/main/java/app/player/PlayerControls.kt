/*
 * Contract for player UI controls: showing messages, setting playing, loading and fullscreen
 * state, releasing, and exposing a ToolbarController.
 */
package app.player

import callbacks.ToolbarController

interface PlayerControls {
    fun showMessage(message: String)
    fun setPlaying(isPlaying: Boolean)
    fun setLoading(isLoading: Boolean)
    fun setFullscreen(isFullscreen: Boolean)
    fun release()
    fun getSource(): ToolbarController
}
