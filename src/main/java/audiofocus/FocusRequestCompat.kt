package audiofocus

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import androidx.media.AudioAttributesCompat

/**
 * An audio focus request that works on every API level: from API 26 it carries the framework
 * AudioFocusRequest, and below that the listener, stream type and gain for the legacy call.
 */
class FocusRequestCompat(
        val focusGain: Int,
        val listener: AudioManager.OnAudioFocusChangeListener,
        val handler: Handler,
        val audioAttributes: AudioAttributesCompat,
        val pauseOnDuck: Boolean) {

    /**
     * The framework request on API 26+, null below.
     */
    val frameworkRequest: Any? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioFocusRequest.Builder(focusGain)
                .setAudioAttributes(audioAttributes.unwrap() as android.media.AudioAttributes)
                .setWillPauseWhenDucked(pauseOnDuck)
                .setOnAudioFocusChangeListener(listener, handler)
                .build()
    } else {
        null
    }
}
