/*
 * Carries a playback context from JSON: a location, an untyped player state and the UserStream it
 * belongs to. getPlayerStateEnum turns a raw state string into PlayerState. It reads only its
 * argument, so callers pass playerState themselves.
 */
package com.braveno.blimcore.data.models.play_context

import com.google.gson.annotations.SerializedName

data class PlayContext(
    @SerializedName("locationUri")
    val locationUri: String? = null,
    @SerializedName("playerState")
    val playerState: Any? = null,
    @SerializedName("userStream")
    val userStream: UserStream? = null
) {

    // The raw player state is expected to be a String; anything else fails the cast.
    fun getPlayerStateEnum(any:Any):PlayerState{
        // Matching is exact and case-sensitive. For example, "STOP" gives STOP, while "stop" or
        // "PAUSE" falls through to UNKNOWN.
        return when(any as String){
            "START" -> PlayerState.START
            "CONTINUE" -> PlayerState.CONTINUE
            "STOP" -> PlayerState.STOP
            else -> PlayerState.UNKNOWN
        }
    }

    /**
     * Each constant's toString returns the same text that getPlayerStateEnum matches, so a known
     * state survives a string round trip.
     */
    enum class PlayerState {
        START {
            override fun toString(): String = "START"
        },
        CONTINUE {
            override fun toString(): String = "CONTINUE"
        },
        STOP {
            override fun toString(): String = "STOP"
        },
        UNKNOWN {
            // UNKNOWN prints as an empty string, so it never matches a known state name.
            override fun toString(): String = ""
        }
    }

    companion object{
        val CONCURRENT_STEAM_LIMIT = 410
    }
}
