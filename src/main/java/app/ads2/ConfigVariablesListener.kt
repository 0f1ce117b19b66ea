/*
 * Rebuilds ConfigVariables.overrides whenever Leanplum reports changed variables. It clears the
 * map, adds back every variable that differs from its default under a fixed key, and then marks
 * the configuration as loaded. Because each pass starts from an empty map, a variable that returns
 * to its default drops out on the next callback. Running inside with(ConfigVariables) lets the
 * helpers and fields be used without a prefix.
 */
package app.ads2

import com.leanplum.callbacks.VariablesChangedCallback

class ConfigVariablesListener : VariablesChangedCallback() {
    override fun variablesChanged() {
        with(ConfigVariables) {
            // Clearing first is what removes stale keys; the helpers only add or overwrite entries
            // and never delete them.
            overrides.clear()
            // Each call writes only if the variable is non-null and differs from its default, so
            // the map can hold any subset of these keys.
            addBooleanIfChanged(displayWhatsNew, "displayWhatsNew")
            addStringIfChanged(screenButtonTitleWhatsNew, "screenButtonTitleWhatsNew")
            // Image variables go through addFileIfChanged so that their file value is stored,
            // while text variables use addStringIfChanged.
            addFileIfChanged(bgImageNamePhoneWhatsNew, "bgImageNamePhoneWhatsNew")
            addFileIfChanged(bgImageNameTabletWhatsNew, "bgImageNameTabletWhatsNew")
            addFileIfChanged(iconName1WhatsNew, "iconName1WhatsNew")
            addStringIfChanged(title1WhatsNew, "title1WhatsNew")
            addStringIfChanged(description1WhatsNew, "description1WhatsNew")
            addFileIfChanged(iconName2WhatsNew, "iconName2WhatsNew")
            addStringIfChanged(title2WhatsNew, "title2WhatsNew")
            addStringIfChanged(description2WhatsNew, "description2WhatsNew")
            addFileIfChanged(iconName3WhatsNew, "iconName3WhatsNew")
            addStringIfChanged(title3WhatsNew, "title3WhatsNew")
            addStringIfChanged(description3WhatsNew, "description3WhatsNew")

            addBooleanIfChanged(displayProfilePersonalization, "displayProfilePersonalization")
            addFileIfChanged(bgImageNamePhoneAndroidProfilePersonalization, "bgImageNamePhoneAndroidProfilePersonalization")
            addFileIfChanged(bgImageNameTabletAndroidProfilePersonalization, "bgImageNameTabletAndroidProfilePersonalization")
            addStringIfChanged(titleProfilePersonalization, "titleProfilePersonalization")
            addStringIfChanged(subtitleProfilePersonalization, "subtitleProfilePersonalization")
            addStringIfChanged(buttonTextForFirstPageProfilePersonalization, "buttonTextForFirstPageProfilePersonalization")
            addStringIfChanged(primaryButtonTextProfilePersonalization, "primaryButtonTextProfilePersonalization")
            addStringIfChanged(secondaryButtonTextProfilePersonalization, "secondaryButtonTextProfilePersonalization")
            addStringIfChanged(buttonTextForLastPageProfilePersonalization, "buttonTextForLastPageProfilePersonalization")


            // Handled inline because no helper takes an Int variable. The key has an OB suffix
            // that the field name lacks: a value of 4 against a default of 3 stores "4" under
            // "totalAmountOfScreensOB".
            val totalScreenList = ConfigVariables.totalAmountOfScreens
            if (totalScreenList != null && totalScreenList.value() != totalScreenList.defaultValue()) {
                overrides["totalAmountOfScreensOB"] = "${totalScreenList.value().toInt()}"
            }
            addFileIfChanged(bgImageOBPhoneAndroid, "bgImageOBPhoneAndroid")
            // Writes the same key as the line above, so when both variables differ from their
            // defaults, the fallback's value is the one kept.
            addFileIfChanged(bgImageOBPhoneAndroidFallback, "bgImageOBPhoneAndroid")

            addStringIfChanged(primaryButtonTitleOB, "primaryButtonTitleOB")
            addStringIfChanged(primaryButtonBgOB, "primaryButtonBgOB")
            addStringIfChanged(secondaryButtonTitleOB, "secondaryButtonTitleOB")

            // Screen 1 sets a title and subtitle and has no bubble keys; screens 2 to 5 instead
            // add a hide flag and phone and tablet bubble images.
            addStringIfChanged(titleScreen1OB, "titleScreen1OB")
            addStringIfChanged(subtitleScreen1OB, "subtitleScreen1OB")
            addFileIfChanged(mainImageScreen1OBPhoneAndroid, "mainImageScreen1OBPhoneAndroid")
            addFileIfChanged(mainImageScreen1OBTabletAndroid, "mainImageScreen1OBTabletAndroid")
            addStringIfChanged(itemDetailTitleScreen1OB, "itemDetailTitleScreen1OB")
            addStringIfChanged(itemDetailSubtitleScreen1OB, "itemDetailSubtitleScreen1OB")

            // The phone and tablet variants are separate variables with separate keys, and both
            // are written when both have changed.
            addFileIfChanged(mainImageScreen2OBPhoneAndroid, "mainImageScreen2OBPhoneAndroid")
            addFileIfChanged(mainImageScreen2OBTabletAndroid, "mainImageScreen2OBTabletAndroid")
            addStringIfChanged(itemDetailTitleScreen2OB, "itemDetailTitleScreen2OB")
            addStringIfChanged(itemDetailSubtitleScreen2OB, "itemDetailSubtitleScreen2OB")
            addBooleanIfChanged(shouldHideImageBubbleScreen2OB, "shouldHideImageBubbleScreen2OB")
            addFileIfChanged(imageBubbleScreen2OBPhoneAndroid, "imageBubbleScreen2OBPhoneAndroid")
            addFileIfChanged(imageBubbleScreen2OBTabletAndroid, "imageBubbleScreen2OBTabletAndroid")

            addFileIfChanged(mainImageScreen3OBPhoneAndroid, "mainImageScreen3OBPhoneAndroid")
            addFileIfChanged(mainImageScreen3OBTabletAndroid, "mainImageScreen3OBTabletAndroid")
            addStringIfChanged(itemDetailTitleScreen3OB, "itemDetailTitleScreen3OB")
            addStringIfChanged(itemDetailSubtitleScreen3OB, "itemDetailSubtitleScreen3OB")
            addBooleanIfChanged(shouldHideImageBubbleScreen3OB, "shouldHideImageBubbleScreen3OB")
            addFileIfChanged(imageBubbleScreen3OBPhoneAndroid, "imageBubbleScreen3OBPhoneAndroid")
            addFileIfChanged(imageBubbleScreen3OBTabletAndroid, "imageBubbleScreen3OBTabletAndroid")

            addFileIfChanged(mainImageScreen4OBPhoneAndroid, "mainImageScreen4OBPhoneAndroid")
            addFileIfChanged(mainImageScreen4OBTabletAndroid, "mainImageScreen4OBTabletAndroid")
            addStringIfChanged(itemDetailTitleScreen4OB, "itemDetailTitleScreen4OB")
            addStringIfChanged(itemDetailSubtitleScreen4OB, "itemDetailSubtitleScreen4OB")
            addBooleanIfChanged(shouldHideImageBubbleScreen4OB, "shouldHideImageBubbleScreen4OB")
            addFileIfChanged(imageBubbleScreen4OBPhoneAndroid, "imageBubbleScreen4OBPhoneAndroid")
            addFileIfChanged(imageBubbleScreen4OBTabletAndroid, "imageBubbleScreen4OBTabletAndroid")

            addFileIfChanged(mainImageScreen5OBPhoneAndroid, "mainImageScreen5OBPhoneAndroid")
            addFileIfChanged(mainImageScreen5OBTabletAndroid, "mainImageScreen5OBTabletAndroid")
            addStringIfChanged(itemDetailTitleScreen5OB, "itemDetailTitleScreen5OB")
            addStringIfChanged(itemDetailSubtitleScreen5OB, "itemDetailSubtitleScreen5OB")
            addBooleanIfChanged(shouldHideImageBubbleScreen5OB, "shouldHideImageBubbleScreen5OB")
            addFileIfChanged(imageBubbleScreen5OBPhoneAndroid, "imageBubbleScreen5OBPhoneAndroid")
            addFileIfChanged(imageBubbleScreen5OBTabletAndroid, "imageBubbleScreen5OBTabletAndroid")
            // Set only after every key has been written, so configLoaded becomes true once a full
            // pass is complete; it is never set back to false here.
            configLoaded = true
        }
    }
}
