/*
 * Holds Leanplum variables for the What's New screen, profile personalization and the onboarding
 * screens, plus a map of the values that differ from their defaults. The add helpers fill that map
 * one key at a time, and configLoaded signals that a full pass has run.
 */
package app.ads2

import com.leanplum.Var

object ConfigVariables {
    /**
     * Stays false until ConfigVariablesListener finishes a pass; nothing in this object resets it.
     */
    var configLoaded = false
    /**
     * Keys are names supplied by the caller, and values are strings, so booleans appear as "true"
     * or "false" and file variables as their file value. Only changed variables get a key, so a
     * missing key means the variable is null or at its default.
     */
    var overrides: MutableMap<String, String> = mutableMapOf()

    /**
     * Each of these fields stays null until it is assigned; the helpers skip null fields, so an
     * unassigned variable never adds a key.
     */
    var displayWhatsNew : Var<Boolean>? = null
    var screenButtonTitleWhatsNew : Var<String>? = null
    var bgImageNamePhoneWhatsNew : Var<String>? = null
    var bgImageNameTabletWhatsNew : Var<String>? = null
    var iconName1WhatsNew : Var<String>? = null
    var title1WhatsNew : Var<String>? = null
    var description1WhatsNew : Var<String>? = null
    var iconName2WhatsNew : Var<String>? = null
    var title2WhatsNew : Var<String>? = null
    var description2WhatsNew : Var<String>? = null
    var iconName3WhatsNew : Var<String>? = null
    var title3WhatsNew : Var<String>? = null
    var description3WhatsNew : Var<String>? = null

    var displayProfilePersonalization : Var<Boolean>? = null
    var bgImageNamePhoneAndroidProfilePersonalization: Var<String>? = null
    var bgImageNameTabletAndroidProfilePersonalization: Var<String>? = null
    var titleProfilePersonalization: Var<String>? = null
    var subtitleProfilePersonalization: Var<String>? = null
    var buttonTextForFirstPageProfilePersonalization: Var<String>? = null
    var primaryButtonTextProfilePersonalization: Var<String>? = null
    var secondaryButtonTextProfilePersonalization: Var<String>? = null
    var buttonTextForLastPageProfilePersonalization: Var<String>? = null


    /**
     * An integer variable; the listener compares it directly rather than through one of the
     * helpers below.
     */
    var totalAmountOfScreens : Var<Int>? = null
    var bgImageOBPhoneAndroid : Var<String>? = null
    var bgImageOBPhoneAndroidFallback : Var<String>? = null
    var primaryButtonTitleOB: Var<String>? = null
    var primaryButtonBgOB: Var<String>? = null
    var secondaryButtonTitleOB: Var<String>? = null
    var titleScreen1OB: Var<String>? = null
    var subtitleScreen1OB: Var<String>? = null
    var mainImageScreen1OBPhoneAndroid : Var<String>? = null
    var mainImageScreen1OBTabletAndroid : Var<String>? = null
    var itemDetailTitleScreen1OB : Var<String>? = null
    var itemDetailSubtitleScreen1OB : Var<String>? = null
    var mainImageScreen2OBPhoneAndroid : Var<String>? = null
    var mainImageScreen2OBTabletAndroid : Var<String>? = null
    var shouldHideImageBubbleScreen2OB : Var<Boolean>? = null
    var imageBubbleScreen2OBPhoneAndroid : Var<String>? = null
    var imageBubbleScreen2OBTabletAndroid : Var<String>? = null
    var itemDetailTitleScreen2OB : Var<String>? = null
    var itemDetailSubtitleScreen2OB : Var<String>? = null
    var mainImageScreen3OBPhoneAndroid : Var<String>? = null
    var mainImageScreen3OBTabletAndroid : Var<String>? = null
    var shouldHideImageBubbleScreen3OB : Var<Boolean>? = null
    var imageBubbleScreen3OBPhoneAndroid : Var<String>? = null
    var imageBubbleScreen3OBTabletAndroid : Var<String>? = null
    var itemDetailTitleScreen3OB : Var<String>? = null
    var itemDetailSubtitleScreen3OB : Var<String>? = null
    var mainImageScreen4OBPhoneAndroid : Var<String>? = null
    var mainImageScreen4OBTabletAndroid : Var<String>? = null
    var shouldHideImageBubbleScreen4OB : Var<Boolean>? = null
    var imageBubbleScreen4OBPhoneAndroid : Var<String>? = null
    var imageBubbleScreen4OBTabletAndroid : Var<String>? = null
    var itemDetailTitleScreen4OB : Var<String>? = null
    var itemDetailSubtitleScreen4OB : Var<String>? = null
    var mainImageScreen5OBPhoneAndroid : Var<String>? = null
    var mainImageScreen5OBTabletAndroid : Var<String>? = null
    var shouldHideImageBubbleScreen5OB : Var<Boolean>? = null
    var imageBubbleScreen5OBPhoneAndroid : Var<String>? = null
    var imageBubbleScreen5OBTabletAndroid : Var<String>? = null
    var itemDetailTitleScreen5OB : Var<String>? = null
    var itemDetailSubtitleScreen5OB : Var<String>? = null

    /**
     * Detects a change by the string value but stores fileValue(), not the string. A variable
     * equal to its default leaves any existing key for it untouched; only clearing the map removes
     * that key.
     */
    fun addFileIfChanged(variable : Var<String>?, key: String) {
        if (variable != null)
        {
            if (variable.stringValue != variable.defaultValue()) {
                overrides[key] = variable.fileValue()
            }
        }
    }

    /**
     * Uses the same test as addFileIfChanged but stores the string itself; for example, a title
     * changed to "Hello" stores "Hello" under the given key.
     */
    fun addStringIfChanged(variable : Var<String>?, key: String) {
        if (variable != null)
        {
            if (variable.stringValue != variable.defaultValue()) {
                overrides[key] = variable.stringValue
            }
        }
    }

    /**
     * Compares the boxed values and stores their text, so a flag switched from false to true
     * stores "true".
     */
    fun addBooleanIfChanged(variable : Var<Boolean>?, key: String) {
        if (variable != null)
        {
            if (variable.value() != variable.defaultValue()) {
                overrides[key] = variable.value().toString()
            }
        }
    }
}
