package com.braveno.blimcore.data.models.ads.service

import cb.i_2
import db.b_2
import java.io.Serializable

data class Avail(
    val ads: List<Ad>,
    @b_2("availId")
    val availID: String?,
    val duration: String?,
    val durationInSeconds: Double?,
    val meta: String?,
    val nonLinearAdsList: i_2?,
    val startTime: String?,
    val startTimeInSeconds: Double?
) : Serializable {
    companion object {
        /**
         * Changing this number stops Avail instances serialized earlier from being read. Keep it
         * when adding fields.
         */
        private const val serialVersionUID = -1235327629433234683L
    }
}
