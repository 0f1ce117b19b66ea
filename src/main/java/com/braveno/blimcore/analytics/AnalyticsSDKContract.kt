package com.braveno.blimcore.analytics

import android.content.Context

/**
 * Each SDK is identified by id and name and tracks the features listed in sdkFeatures; context may
 * be null.
 */
abstract class AnalyticsSDKContract(val id: Int, val name: String, val sdkFeatures: List<SDKFeature>, val context: Context?) {

    abstract fun configSDK()

    /**
     * @param feature: enum that represents a Feature of the app that will be tracked
     * @param params: a map with any params we need to add to the event
     *
     * This is the main function, were we fire events to the specific SDK with their own building specs
     * */
    abstract fun fireEvent(feature: SDKFeature, params: MutableMap<String, Any?> = mutableMapOf())
}
