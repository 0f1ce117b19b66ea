/*
 * Models a picture that Gson reads from JSON, carrying its type, its title and a mutable list of
 * Version entries. Unlike Zone's id, the id here is nullable, so a missing JSON id stays null
 * rather than becoming zero.
 */
package com.braveno.blimcore.data.models.picture

import com.braveno.blimcore.data.models.asset.Version
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Picture(
    @SerializedName("entity")
    val entity: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("pictureType")
    val pictureType: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("versions")
    val versions: MutableList<Version> = mutableListOf<Version>()
):Serializable{
    companion object{
        /**
         * Pinning the UID stops stored Picture streams from being rejected when recompilation
         * would otherwise derive a new one.
         */
        private const val serialVersionUID = 9045222575951014662L
    }
}
