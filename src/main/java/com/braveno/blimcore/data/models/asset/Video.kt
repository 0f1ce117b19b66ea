package com.braveno.blimcore.data.models.asset

import db.b_2
import java.io.Serializable
import java.util.ArrayList

/**
 * Serializing a Video also serializes audioLanguage and every File in files, so those types must
 * implement Serializable.
 */
data class Video(@b_2("audioLanguage")
                 val audioLanguage: AudioLanguage? = null,
                 @b_2("definition")
                 val definition: String? = null,
                 @b_2("duration")
                 val duration: Int? = null,
                 @b_2("entity")
                 val entity: String? = null,
                 @b_2("files")
                 val files : List<File> = ArrayList(),
                 @b_2("id")
                 val id: Int? = null,
                 @b_2("resolution")
                 val resolution: String? = null,
                 @b_2("screenFormat")
                 val screenFormat: String? = null,
                 @b_2("videoType")
                 val videoType: String? = null) : Serializable {

    companion object {

        /**
         * Fixed value keeps previously serialized Video data readable.
         */
        private const val serialVersionUID = -1520819603681823753L
    }
}
