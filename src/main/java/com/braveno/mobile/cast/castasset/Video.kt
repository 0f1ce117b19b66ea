package com.braveno.mobile.cast.castasset

import app.context.Key
import java.io.Serializable

data class Video(
    @Key("duration")
    val duration: Float = 0F,
    @Key("currentTime")
    val currentTime: Float = 0F,
    @Key("bufferedTime")
    val bufferedTime: Float = 0F,
    @Key("audioTracks")
    val audioTracks: AudioTracks? = null,
    @Key("textTracks")
    val textTracks: TextTracks? = null,
    @Key("currentAudioTrack")
    val currentAudioTrack: String? = null,
    @Key("currentTextTrack")
    val currentTextTrack: String? = null,
    @Key("volume")
    val volume: Float = 0F
) : Serializable{
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; changing any
	 * property breaks older serialized copies.
	 */
	companion object
}
