/*
 * Maps the JSON key "es" to a nullable string and is Java-serializable with a fixed version id.
 */
package com.braveno.mobile.cast.castasset

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextTracks(
	@SerializedName("es")
	val es: String? = null
) : Serializable{
	companion object{
		private const val serialVersionUID = -2351419209105125673L
	}
}
