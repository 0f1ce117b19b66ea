/*
 * Describes a playable video as Gson parses it: audio language, format strings, duration and the
 * File entries behind it, all Serializable so they are written together.
 */
package com.braveno.blimcore.data.models.asset

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class Video(@SerializedName("audioLanguage")
                 val audioLanguage: AudioLanguage? = null,
                 @SerializedName("definition")
                 val definition: String? = null,
                 @SerializedName("duration")
                 val duration: Int? = null,
                 @SerializedName("entity")
                 val entity: String? = null,
                 @SerializedName("files")
                 val files : List<File> = ArrayList(),
                 @SerializedName("id")
                 val id: Int? = null,
                 @SerializedName("resolution")
                 val resolution: String? = null,
                 @SerializedName("screenFormat")
                 val screenFormat: String? = null,
                 @SerializedName("videoType")
                 val videoType: String? = null) : Serializable {

    companion object {

        private const val serialVersionUID = -1520819603681823753L
    }
}
