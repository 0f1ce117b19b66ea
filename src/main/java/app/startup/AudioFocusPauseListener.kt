package app.startup

import android.content.Intent
import android.media.AudioManager
import com.braveno.tv.activities.PlayerActivity

/**
 * Audio focus listener of the TV player from API 26, where playback runs with the foreground
 * service of serviceIntent: playback pauses while focus is lost and resumes when it is gained
 * again. A permanent loss also stops the foreground service.
 */
class AudioFocusPauseListener(private val activity: PlayerActivity, private val serviceIntent: Intent) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> activity.resumePlayback(true)
            AudioManager.AUDIOFOCUS_LOSS -> {
                activity.pausePlayback(true)
                activity.stopService(serviceIntent)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> activity.pausePlayback(true)
        }
    }
}
