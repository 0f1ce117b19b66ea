/*
 * Lazily builds one default OkHttpClient and returns that same instance on every later call;
 * @Synchronized stops concurrent first calls from building two.
 */
package com.braveno.blimcore.network

import okhttp3.OkHttpClient

object NetworkModule {
    private lateinit var clientInstance: OkHttpClient

    @JvmStatic
    @Synchronized
    fun getInstance(): OkHttpClient {
        if (!::clientInstance.isInitialized) {
            clientInstance = OkHttpClient.Builder().build()
        }
        return clientInstance
    }
}
