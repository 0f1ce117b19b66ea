/*
 * Selects ad items for a screen location from a parsed Ads object. Each getter gathers, in list
 * order, the items of every AdSet whose location equals its keyword, concatenating several
 * matching sets. A null Ads or no match gives an empty list.
 */
package com.braveno.blimcore.utils

import com.braveno.blimcore.data.models.ads.AdItem
import com.braveno.blimcore.data.models.ads.Ads

object AdsUtils {
    private const val HEADER_KEYWORD = "header"
    private const val WIDGETS_KEYWORD = "widget_list"
    private const val EPISODES_KEYWORD = "episode_list"
    private const val SEARCH_KEYWORD = "search_result_collection"

    private fun getAdsForLocation(ads: Ads?, location: String): List<AdItem> {
        val list = arrayListOf<AdItem>()
        // A fresh list is built per call, so callers changing the result do not touch the AdSet
        // item lists.
        ads?.let { it.adList.forEach { if (it.location == location) list.addAll(it.items) } }
        return list
    }

    fun getHomeAds(ads: Ads?): List<AdItem> {
        return getAdsForLocation(ads, WIDGETS_KEYWORD)
    }

    fun getHeaderAds(ads: Ads?): List<AdItem> {
        val list = arrayListOf<AdItem>()

        // Same filter as getAdsForLocation, written out inline for the header keyword.
        ads?.let { it.adList.forEach { if (it.location == HEADER_KEYWORD) list.addAll(it.items) } }
        return list
    }

    fun getEpisodesAds(ads: Ads?): List<AdItem> {
        return getAdsForLocation(ads, EPISODES_KEYWORD)
    }

    fun getSearchAds(ads: Ads?): List<AdItem> {
        return getAdsForLocation(ads, SEARCH_KEYWORD)
    }
}
