/*
 * Maps media session transport commands onto the player fragment. Skip commands act only when
 * there is a current asset: movies get an "unavailable" toast, and other categories change episode
 * unless already at the last or first one. Seeks are ignored while isLive is set. On devices whose
 * manufacturer is not Amazon, a seek is followed by resumePlayback when focusResumed is set; on
 * Amazon devices, play and pause both go to a single toggle.
 */
package com.braveno.tv.fragments

import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.widget.Toast
import com.braveno.R

class PlayerMediaSessionCallback(private val context: Context, private val fragment: BlimPlayerFragment) : MediaSessionCompat.Callback() {
    /**
     * A null category does nothing. For example, a non-movie asset on its last episode shows a
     * toast instead of advancing.
     */
    override fun onSkipToNext() {
        fragment.playerCore.currentAsset?.let {
            when (it.category) {
                null -> {}
                "movie" -> Toast.makeText(context, R.string.player_next_episode_unavailable, Toast.LENGTH_LONG).show()
                else -> {
                    if (fragment.playerCore.isLastEpisode) {
                        Toast.makeText(context, R.string.player_next_episode_last, Toast.LENGTH_LONG).show()
                    } else {
                        // Start next episode
                        fragment.playNextEpisode()
                    }
                }
            }
        }
    }

    /**
     * Mirrors onSkipToNext, checking isFirstEpisode and moving backward instead. Movies get the
     * same unavailable string used for next.
     */
    override fun onSkipToPrevious() {
        fragment.playerCore.currentAsset?.let {
            when (it.category) {
                null -> {}
                "movie" -> Toast.makeText(context, R.string.player_next_episode_unavailable, Toast.LENGTH_LONG).show()
                else -> {
                    if (fragment.playerCore.isFirstEpisode) {
                        Toast.makeText(context, R.string.player_previous_episode_first, Toast.LENGTH_LONG).show()
                    } else {
                        // Start previous episode
                        fragment.playPreviousEpisode()
                    }
                }
            }
        }
    }

    override fun onStop() {
        fragment.stopPlayback()
    }

    override fun onFastForward() {
        // The step is a fixed 32000 here and -32000 in onRewind, so the direction's sign is passed
        // in explicitly.
        if (!fragment.isLive) {
            fragment.seekForward(32000L)
            if (!Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) {
                if (fragment.focusResumed)
                    fragment.resumePlayback()
            }
        }
    }

    override fun onPause() {
        if (Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) {
            fragment.handleAmazonPlaybackToggle()
        } else {
            // Pausing sets resumeOnFocus to true before pausing; onPlay clears it before resuming.
            fragment.resumeOnFocus = true
            fragment.pausePlayback()
        }
    }

    override fun onPlay() {
        if (Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) {
            fragment.handleAmazonPlaybackToggle()
        } else {
            fragment.resumeOnFocus = false
            fragment.resumePlayback()
        }
    }

    override fun onRewind() {
        if (!fragment.isLive) {
            fragment.seekBackward(-32000L)
            if (!Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) {
                if (fragment.focusResumed)
                    fragment.resumePlayback()
            }
        }
    }

    override fun onSeekTo(pos: Long) {
        if (!fragment.isLive) {
            // The position comes straight from the session, and both boolean arguments to seekTo
            // are fixed at false.
            fragment.playerCore.seekTo(false, pos, false)
            if (!Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) {
                if (fragment.focusResumed)
                    fragment.resumePlayback()
            }
        }
    }
}
