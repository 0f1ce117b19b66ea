/*
 * Names two custom event categories: Other and Navigation.
 */
package com.braveno.blimcore.analytics

enum class CustomEventType {
    Other,
    Navigation
}
