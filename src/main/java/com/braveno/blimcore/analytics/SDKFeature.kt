/*
 * Names the analytics actions that MParticleSDK.fireEvent routes on.
 */
package com.braveno.blimcore.analytics

enum class SDKFeature {
    Identify,
    AccountCreation,
    Login,
    Logout,
    CustomEvent
}
