/*
 * Holds one catalogue asset parsed from JSON by Gson, with each constructor property bound to the
 * JSON key named in its SerializedName annotation. Every parameter has a default, so on the JVM
 * Kotlin also generates a no-argument constructor; when a key is missing from the JSON, the
 * property keeps its default. The class is Java Serializable, so an instance can be passed whole
 * wherever a Serializable is accepted.
 */
package com.braveno.blimcore.data.models.asset

import com.braveno.blimcore.data.models.ads.Ads
import com.braveno.blimcore.data.models.picture.Picture
import com.braveno.blimcore.data.models.tracking_data.TrackingData

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Integer positions default to -1 rather than null, so a missing key yields -1 and callers must
 * test for -1 instead of null. Lists default to empty lists instead of null. The properties
 * currentEpisode, entity and ads are var, so they can be changed after parsing. The ads property
 * has no annotation, so Gson matches it by its field name, ads.
 */
data class Asset(
    @SerializedName("airDate") val airDate: String? = null,
    @SerializedName("averageRating") val averageRating: Double? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("clips") val clips: List<Any> = ArrayList(),
    @SerializedName("currentEpisode") var currentEpisode: Episode? = null,
    @SerializedName("distributor") val distributor: Distributor? = null,
    @SerializedName("downloadable") val downloadable: Boolean? = null,
    @SerializedName("endOfVideoPosition") val endOfVideoPosition: Int = -1,
    @SerializedName("introStart") val introStart: Int = -1,
    @SerializedName("introEnd") val introEnd: Int = -1,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("entity") var entity: String? = null,
    @SerializedName("episodeNumber") val episodeNumber: Int? = null,
    @SerializedName("episodeNumberEditorial") val episodeNumberEditorial: Int? = null,
    @SerializedName("genre") val genre: Genre? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("keywords") val keywords: List<String>? = null,
    @SerializedName("licenseEndDate") val licenseEndDate: String? = null,
    @SerializedName("licenseStartDate") val licenseStartDate: String? = null,
    @SerializedName("modifiedAt") val modifiedAt: String? = null,
    @SerializedName("otherGenres") val otherGenres: List<OtherGenre> = ArrayList(),
    @SerializedName("parentalRating") val parentalRating: ParentalRating? = null,
    @SerializedName("parentShow") val parentShow: ParentShow? = null,
    @SerializedName("parentSeason") val parentSeason: ParentSeason? = null,
    @SerializedName("people") val people: List<Person> = ArrayList(),
    @SerializedName("pictures") val pictures: List<Picture> = ArrayList(),
    @SerializedName("privileges") val privileges: List<String> = ArrayList(),
    @SerializedName("publicationEvent") val publicationEvent: PublicationEvent? = null,
    @SerializedName("seasons") val seasons: List<Season> = ArrayList(),
    @SerializedName("studio") val studio: Studio? = null,
    @SerializedName("subCategory") val subCategory: Any? = null,
    @SerializedName("synopsis") val synopsis: String? = null,
    @SerializedName("synopsisShort") val synopsisShort: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("titleEditorial") val titleEditorial: String? = null,
    @SerializedName("titleFirstLetter") val titleFirstLetter: String? = null,
    @SerializedName("titleSeo") val titleSeo: String? = null,
    @SerializedName("titleShort") val titleShort: String? = null,
    @SerializedName("trackingData") val trackingData: TrackingData? = null,
    @SerializedName("videos") val videos: List<Video> = ArrayList(),
    @SerializedName("view") val view: View? = null,
    @SerializedName("deepLink") val deepLink: String? = null,
    var ads: Ads? = null
) : Serializable {
    // Only holds the serialization version constant.
    companion object {
        /**
         * Java serialization compares this fixed value between the stream and the class. Keeping
         * it unchanged lets previously serialized assets still load after compatible field
         * changes, instead of failing with a computed mismatch.
         */
        private const val serialVersionUID: Long = -7855442133001753794
    }
}
