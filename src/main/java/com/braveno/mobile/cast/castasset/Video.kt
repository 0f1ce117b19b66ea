/*
 * Holds a snapshot of playback state parsed from JSON: duration, position, buffered time and
 * volume, plus the available audio and text tracks and which of each is selected.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor. A key missing from
 * the JSON therefore reads as 0F for the numeric fields and null for the others.
 */
data class Video(
    @SerializedName("duration")
    val duration: Float = 0F,
    @SerializedName("currentTime")
    val currentTime: Float = 0F,
    @SerializedName("bufferedTime")
    val bufferedTime: Float = 0F,
    @SerializedName("audioTracks")
    val audioTracks: AudioTracks? = null,
    @SerializedName("textTracks")
    val textTracks: TextTracks? = null,
    @SerializedName("currentAudioTrack")
    val currentAudioTrack: String? = null,
    @SerializedName("currentTextTrack")
    val currentTextTrack: String? = null,
    @SerializedName("volume")
    val volume: Float = 0F
) : Serializable{
	companion object
}
