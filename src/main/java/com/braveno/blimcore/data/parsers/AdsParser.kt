/*
 * Turns JSON text into ad models. parseFromJson pulls the "ads" array out with org.json, hands it
 * to Gson as an AdSet array and wraps the result in Ads. parseTrackingModel maps the whole text
 * straight onto TrackingModel with Gson. Each method returns null for the exception it catches.
 */
package com.braveno.blimcore.data.parsers

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.braveno.blimcore.data.models.ads.AdSet
import com.braveno.blimcore.data.models.ads.Ads
import com.braveno.blimcore.data.models.ads.service.TrackingModel
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class AdsParser {

    companion object {
        fun parseFromJson(jsonString: String): Ads? {
            try {
                // Without an "ads" key the method falls through to the final null, so a valid
                // object with no ads yields null rather than an empty Ads.
                if (JSONObject(jsonString).has("ads")) {
                    val itemList = JSONObject(jsonString).getJSONArray("ads")
                    val adsArray = Gson().fromJson(
                        itemList.toString(),
                        Array<AdSet>::class.java
                    )
                    val ads = Ads(ArrayList(adsArray.asList()))
                    return ads
                }
            } catch (e: JSONException) {
                return null
            }
            return null
        }

        fun parseTrackingModel(jsonString: String): TrackingModel? {
            return try {
                Gson().fromJson(jsonString, TrackingModel::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
