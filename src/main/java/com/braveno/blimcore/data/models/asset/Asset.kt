package com.braveno.blimcore.data.models.asset

import com.braveno.blimcore.data.models.ads.Ads
import com.braveno.blimcore.data.models.picture.Picture
import com.braveno.blimcore.data.models.tracking_data.TrackingData

import db.b_2

import java.io.Serializable

/**
 * Java serialization writes every property, so values in clips, subCategory and the nested objects
 * must be serializable at runtime, or writing throws NotSerializableException. The int positions
 * default to -1 when not passed. ads is the only property without a key annotation.
 */
data class Asset(
    @b_2("airDate") val airDate: String? = null,
    @b_2("averageRating") val averageRating: Double? = null,
    @b_2("category") val category: String? = null,
    @b_2("clips") val clips: List<Any> = ArrayList(),
    @b_2("currentEpisode") var currentEpisode: Episode? = null,
    @b_2("distributor") val distributor: Distributor? = null,
    @b_2("downloadable") val downloadable: Boolean? = null,
    @b_2("endOfVideoPosition") val endOfVideoPosition: Int = -1,
    @b_2("introStart") val introStart: Int = -1,
    @b_2("introEnd") val introEnd: Int = -1,
    @b_2("duration") val duration: Int? = null,
    @b_2("entity") var entity: String? = null,
    @b_2("episodeNumber") val episodeNumber: Int? = null,
    @b_2("episodeNumberEditorial") val episodeNumberEditorial: Int? = null,
    @b_2("genre") val genre: Genre? = null,
    @b_2("id") val id: Int? = null,
    @b_2("keywords") val keywords: List<String>? = null,
    @b_2("licenseEndDate") val licenseEndDate: String? = null,
    @b_2("licenseStartDate") val licenseStartDate: String? = null,
    @b_2("modifiedAt") val modifiedAt: String? = null,
    @b_2("otherGenres") val otherGenres: List<OtherGenre> = ArrayList(),
    @b_2("parentalRating") val parentalRating: ParentalRating? = null,
    @b_2("parentShow") val parentShow: ParentShow? = null,
    @b_2("parentSeason") val parentSeason: ParentSeason? = null,
    @b_2("people") val people: List<Person> = ArrayList(),
    @b_2("pictures") val pictures: List<Picture> = ArrayList(),
    @b_2("privileges") val privileges: List<String> = ArrayList(),
    @b_2("publicationEvent") val publicationEvent: PublicationEvent? = null,
    @b_2("seasons") val seasons: List<Season> = ArrayList(),
    @b_2("studio") val studio: Studio? = null,
    @b_2("subCategory") val subCategory: Any? = null,
    @b_2("synopsis") val synopsis: String? = null,
    @b_2("synopsisShort") val synopsisShort: String? = null,
    @b_2("title") val title: String? = null,
    @b_2("titleEditorial") val titleEditorial: String? = null,
    @b_2("titleFirstLetter") val titleFirstLetter: String? = null,
    @b_2("titleSeo") val titleSeo: String? = null,
    @b_2("titleShort") val titleShort: String? = null,
    @b_2("trackingData") val trackingData: TrackingData? = null,
    @b_2("videos") val videos: List<Video> = ArrayList(),
    @b_2("view") val view: View? = null,
    @b_2("deepLink") val deepLink: String? = null,
    var ads: Ads? = null
) : Serializable {
    // The fixed UID keeps older streams readable after fields change; altering it makes them fail
    // with InvalidClassException. Fields missing from a stream read as 0 or null, not -1 or an
    // empty list.
    companion object {
        private const val serialVersionUID: Long = -7855442133001753794
    }
}
