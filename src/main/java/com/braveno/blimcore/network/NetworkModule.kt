package com.braveno.blimcore.network

import dc.v

object NetworkModule {
    private lateinit var clientInstance: v

    @JvmStatic
    fun getInstance(): v {
        // Built on the first call, then the same instance is returned to every caller.
        if (!::clientInstance.isInitialized) {
            clientInstance = v(v.b_2())
        }
        return clientInstance
    }
}
