/*
 * Moves the seek speed label horizontally so it follows the seek bar thumb for each emitted
 * progress value.
 */
package app.tv.ui

import android.widget.SeekBar
import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class SeekSpeedPositioner<T>(val seekBar: SeekBar, val controller: PlayerController) : Action1<T> {

    override fun call(position: T) {
        val progressAmount = (position as Int).toDouble() / seekBar.max
        val thumbOffset = seekBar.thumbOffset
        val seekBarWidth = seekBar.width
        // The thumb travels across the width minus one thumb offset on each side: width 1000,
        // offset 20 and half progress give 480.
        val pos = (seekBarWidth - 2 * thumbOffset) * progressAmount
        val cpos = Math.round(pos).toInt()
        val widthSpeed = controller.textViewSeekSpeed?.width
        widthSpeed?.let {
            controller.textViewSeekSpeed?.x = (seekBar.x + thumbOffset + cpos - Math
                    .round(thumbOffset * progressAmount) - Math.round(progressAmount * it / 2) +
                    425)
        }
    }

}
