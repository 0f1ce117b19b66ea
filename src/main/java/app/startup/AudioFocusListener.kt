package app.startup

import android.media.AudioManager
import com.braveno.tv.activities.PlayerActivity

/**
 * Audio focus listener of the TV player below API 26: playback pauses while focus is lost and
 * resumes when it is gained again.
 */
class AudioFocusListener(private val activity: PlayerActivity) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> activity.resumePlayback(true)
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> activity.pausePlayback(true)
        }
    }
}
