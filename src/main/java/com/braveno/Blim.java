/*
 * Application entry point. onCreate first stores the instance in two static fields. It then
 * registers a deep-link action and a long list of remotely tunable Leanplum variables, and finally
 * sets up analytics and push-notification styling. Each variable gets a local default, taken from
 * a string resource, a literal, or the file name default.png. The returned Var objects go into the
 * ConfigVariables singleton, grouped by key prefix into what's-new, profile-personalization and
 * onboarding settings. A listener registered after all the definitions is told when variable
 * values change and no file downloads are pending.
 */
package com.braveno;

import kotlin.text.StringsKt;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.os.Bundle;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.leanplum.ActionArgs;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.Var;

import com.google.android.play.core.splitcompat.SplitCompatApplication;

import androidx.core.app.NotificationCompat;

import app.ads2.DeepLinkActionCallback;
import app.ads2.ConfigVariablesListener;
import app.ads2.ConfigVariables;

public class Blim extends SplitCompatApplication {

    /**
     * Both fields are set to the same object in onCreate and stay null until it runs.
     */
    public static Blim instance;
    public static Blim application;

    /**
     * Returns the field directly with no lazy creation, so it gives null if called before
     * onCreate.
     */
    public static Blim getInstance() {
        return instance;
    }

    /**
     * Same field as getInstance, so callers of either name get the same object.
     */
    public static Blim getSharedInstance() {
        return instance;
    }

    @SuppressLint("MParticleInitialization")
    @Override public void onCreate() {
        // The superclass's own setup runs before any of this app's initialisation.
        super.onCreate();

        // The statics are set first, so later code in this method, and anything it starts, can
        // reach the application through the getters.
        instance = this;
        application = this;

        // The context is handed to Leanplum before any action or variable below is defined.
        Leanplum.setApplicationContext(this);
        // Registers an action whose only argument, URL, has a fixed default address. When the
        // action fires, DeepLinkActionCallback is invoked with its arguments.
        Leanplum.defineAction("Open URL blim", Leanplum.ACTION_KIND_ACTION, new ActionArgs().with("URL", "https://www.streaming.example"), new DeepLinkActionCallback());

        // Var.define registers a variable under a dotted key whose default's type (boolean, string
        // or int) sets the variable's type. The default stays in effect until a different value is
        // received.
        ConfigVariables.INSTANCE.setDisplayWhatsNew(Var.define("whatsNew.display",true));
        // String defaults come from resources, so the default text follows the device's locale
        // when the app starts.
        ConfigVariables.INSTANCE.setScreenButtonTitleWhatsNew(Var.define("whatsNew.screen.buttonTitle",getString(R.string.button_login_continue)));
        // Var.defineFile declares a file variable whose default is the file name default.png.
        // Phone and tablet images use separate keys.
        ConfigVariables.INSTANCE.setBgImageNamePhoneWhatsNew(Var.defineFile("whatsNew.screen.bgImageNamePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setBgImageNameTabletWhatsNew(Var.defineFile("whatsNew.screen.bgImageNameTabletAndroid", "default.png"));

        ConfigVariables.INSTANCE.setIconName1WhatsNew(Var.defineFile("whatsNew.item1.iconNameAndroid", "default.png"));
        ConfigVariables.INSTANCE.setTitle1WhatsNew(Var.define("whatsNew.item1.title",getString(R.string.msg_onboarding_whats_new_1_title)));
        ConfigVariables.INSTANCE.setDescription1WhatsNew(Var.define("whatsNew.item1.description",getString(R.string.msg_onboarding_whats_new_1_subtitle)));

        ConfigVariables.INSTANCE.setIconName2WhatsNew(Var.defineFile("whatsNew.item2.iconNameAndroid", "default.png"));
        ConfigVariables.INSTANCE.setTitle2WhatsNew(Var.define("whatsNew.item2.title",getString(R.string.msg_onboarding_whats_new_2_title)));
        ConfigVariables.INSTANCE.setDescription2WhatsNew(Var.define("whatsNew.item2.description",getString(R.string.msg_onboarding_whats_new_2_subtitle)));

        ConfigVariables.INSTANCE.setIconName3WhatsNew(Var.defineFile("whatsNew.item3.iconNameAndroid", "default.png"));
        ConfigVariables.INSTANCE.setTitle3WhatsNew(Var.define("whatsNew.item3.title",getString(R.string.msg_onboarding_whats_new_3_title)));
        ConfigVariables.INSTANCE.setDescription3WhatsNew(Var.define("whatsNew.item3.description",getString(R.string.msg_onboarding_whats_new_3_subtitle)));

        ConfigVariables.INSTANCE.setDisplayProfilePersonalization(Var.define("profilePersonalization.display",true));
        ConfigVariables.INSTANCE.setBgImageNamePhoneAndroidProfilePersonalization(Var.defineFile("profilePersonalization.bgImageNamePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setBgImageNameTabletAndroidProfilePersonalization(Var.defineFile("profilePersonalization.bgImageNameTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setTitleProfilePersonalization(Var.define("profilePersonalization.title",getString(R.string.profiles_personalization_title)));

        // Some defaults are resource strings passed through StringsKt.replace before they are
        // defined. The remote key therefore starts from the processed text, not the raw resource.
        String subtitle = getString(R.string.profiles_personalization_subtitle);
            // Every "<number>" in the subtitle is replaced with the word tres, matching case
            // exactly. A resource such as "Create <number> profiles" would yield "Create tres
            // profiles".
            ConfigVariables.INSTANCE.setSubtitleProfilePersonalization(Var.define("profilePersonalization.subtitle",StringsKt.replace(subtitle,"<number>", "tres", false)));

            String buttonText = getString(R.string.profiles_personalization_refresh);
            // Underline tags are stripped in two passes, first the opening and then the closing
            // tag, so the default holds plain text. For example "<u>Skip</u>" becomes "Skip".
            String formattedText = StringsKt.replace(buttonText,"<u>", "", false);
            ConfigVariables.INSTANCE.setButtonTextForFirstPageProfilePersonalization(Var.define("profilePersonalization.buttonTextForFirstPage",StringsKt.replace(formattedText,"</u>", "", false)));

            String buttonTextNext = getString(R.string.profiles_personalization_refresh_next);
            // Same two-pass tag stripping, applied to the button text for the next step.
            String formattedTextNext = StringsKt.replace(buttonTextNext,"<u>", "", false);
            ConfigVariables.INSTANCE.setPrimaryButtonTextProfilePersonalization(Var.define("profilePersonalization.primaryButtonText",StringsKt.replace(formattedTextNext,"</u>", "", false)));

            String buttonTextSkip = getString(R.string.profiles_personalization_refresh_skip);
            // Same stripping, applied to the skip button text.
            String formattedTextSkip = StringsKt.replace(buttonTextSkip,"<u>", "", false);
            ConfigVariables.INSTANCE.setSecondaryButtonTextProfilePersonalization(Var.define("profilePersonalization.secondaryButtonText",StringsKt.replace(formattedTextSkip,"</u>", "", false)));

            String buttonTextLast = getString(R.string.profiles_personalization_end);
            // Same stripping, applied to the button text of the last page.
            String formattedTextLast = StringsKt.replace(buttonTextLast,"<u>", "", false);
            ConfigVariables.INSTANCE.setButtonTextForLastPageProfilePersonalization(Var.define("profilePersonalization.buttonTextForLastPage",StringsKt.replace(formattedTextLast,"</u>", "", false)));

        // The default of 5 matches the five onBoarding.screenN blocks defined below.
        ConfigVariables.INSTANCE.setTotalAmountOfScreens(Var.define("onBoarding.general.totalAmountOfScreens", 5));

        ConfigVariables.INSTANCE.setBgImageOBPhoneAndroid(Var.defineFile("onBoarding.general.bgImagePhoneAndroid", "default.png"));
        // The tablet background key is stored through the setter named
        // BgImageOBPhoneAndroidFallback.
        ConfigVariables.INSTANCE.setBgImageOBPhoneAndroidFallback(Var.defineFile("onBoarding.general.bgImageTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setPrimaryButtonTitleOB(Var.define("onBoarding.general.primaryButtonTitle", getString(R.string.button_intro_subscribe)));
        // The colour default is a six-digit hex string without a leading '#'.
        ConfigVariables.INSTANCE.setPrimaryButtonBgOB(Var.define("onBoarding.general.primaryButtonBGColor", "3BB4E2"));
        ConfigVariables.INSTANCE.setSecondaryButtonTitleOB(Var.define("onBoarding.general.secondaryButtonTitle", getString(R.string.msg_onboarding_already_have_account)));

        // Screen 1 has its own title and subtitle, but unlike screens 2 to 5 it has no
        // image-bubble settings.
        ConfigVariables.INSTANCE.setTitleScreen1OB(Var.define("onBoarding.screen1.title", getString(R.string.msg_onboarding_1_title)));
        ConfigVariables.INSTANCE.setSubtitleScreen1OB(Var.define("onBoarding.screen1.subtitle", getString(R.string.msg_onboarding_1_subtitle)));
        ConfigVariables.INSTANCE.setMainImageScreen1OBPhoneAndroid(Var.defineFile("onBoarding.screen1.mainImagePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setMainImageScreen1OBTabletAndroid(Var.defineFile("onBoarding.screen1.mainImageTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setItemDetailTitleScreen1OB(Var.define("onBoarding.screen1.itemDetailTitle", getString(R.string.msg_onboarding_slide_1_title)));
        ConfigVariables.INSTANCE.setItemDetailSubtitleScreen1OB(Var.define("onBoarding.screen1.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_1_subtitle)));

        // Screens 2 to 5 repeat one pattern: phone and tablet main images, a hide-bubble flag
        // defaulting to false, bubble images and item-detail texts.
        ConfigVariables.INSTANCE.setMainImageScreen2OBPhoneAndroid(Var.defineFile("onBoarding.screen2.mainImagePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setMainImageScreen2OBTabletAndroid(Var.defineFile("onBoarding.screen2.mainImageTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setShouldHideImageBubbleScreen2OB(Var.define("onBoarding.screen2.shouldHideImageBubble", false));
        ConfigVariables.INSTANCE.setImageBubbleScreen2OBPhoneAndroid(Var.defineFile("onBoarding.screen2.imageBubblePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setImageBubbleScreen2OBTabletAndroid(Var.defineFile("onBoarding.screen2.imageBubbleTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setItemDetailTitleScreen2OB(Var.define("onBoarding.screen2.itemDetailTitle", getString(R.string.msg_onboarding_slide_2_title)));
        ConfigVariables.INSTANCE.setItemDetailSubtitleScreen2OB(Var.define("onBoarding.screen2.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_2_subtitle)));

        ConfigVariables.INSTANCE.setMainImageScreen3OBPhoneAndroid(Var.defineFile("onBoarding.screen3.mainImagePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setMainImageScreen3OBTabletAndroid(Var.defineFile("onBoarding.screen3.mainImageTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setShouldHideImageBubbleScreen3OB(Var.define("onBoarding.screen3.shouldHideImageBubble", false));
        ConfigVariables.INSTANCE.setImageBubbleScreen3OBPhoneAndroid(Var.defineFile("onBoarding.screen3.imageBubblePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setImageBubbleScreen3OBTabletAndroid(Var.defineFile("onBoarding.screen3.imageBubbleTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setItemDetailTitleScreen3OB(Var.define("onBoarding.screen3.itemDetailTitle", getString(R.string.msg_onboarding_slide_3_title)));
        ConfigVariables.INSTANCE.setItemDetailSubtitleScreen3OB(Var.define("onBoarding.screen3.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_3_subtitle)));

        ConfigVariables.INSTANCE.setMainImageScreen4OBPhoneAndroid(Var.defineFile("onBoarding.screen4.mainImagePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setMainImageScreen4OBTabletAndroid(Var.defineFile("onBoarding.screen4.mainImageTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setShouldHideImageBubbleScreen4OB(Var.define("onBoarding.screen4.shouldHideImageBubble", false));
        ConfigVariables.INSTANCE.setImageBubbleScreen4OBPhoneAndroid(Var.defineFile("onBoarding.screen4.imageBubblePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setImageBubbleScreen4OBTabletAndroid(Var.defineFile("onBoarding.screen4.imageBubbleTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setItemDetailTitleScreen4OB(Var.define("onBoarding.screen4.itemDetailTitle", getString(R.string.msg_onboarding_slide_4_title)));
        ConfigVariables.INSTANCE.setItemDetailSubtitleScreen4OB(Var.define("onBoarding.screen4.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_4_subtitle)));

        ConfigVariables.INSTANCE.setMainImageScreen5OBPhoneAndroid(Var.defineFile("onBoarding.screen5.mainImagePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setMainImageScreen5OBTabletAndroid(Var.defineFile("onBoarding.screen5.mainImageTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setShouldHideImageBubbleScreen5OB(Var.define("onBoarding.screen5.shouldHideImageBubble", false));
        ConfigVariables.INSTANCE.setImageBubbleScreen5OBPhoneAndroid(Var.defineFile("onBoarding.screen5.imageBubblePhoneAndroid", "default.png"));
        ConfigVariables.INSTANCE.setImageBubbleScreen5OBTabletAndroid(Var.defineFile("onBoarding.screen5.imageBubbleTabletAndroid", "default.png"));
        ConfigVariables.INSTANCE.setItemDetailTitleScreen5OB(Var.define("onBoarding.screen5.itemDetailTitle", getString(R.string.msg_onboarding_slide_5_title)));
        ConfigVariables.INSTANCE.setItemDetailSubtitleScreen5OB(Var.define("onBoarding.screen5.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_5_subtitle)));


        // Registered after every definition above, so the listener's variables are all defined
        // before it can run. It fires only once values have changed and no file downloads remain,
        // so file variables are resolved by then.
        Leanplum.addVariablesChangedAndNoDownloadsPendingHandler(new ConfigVariablesListener());

        // Register to send app analytics.
        BlimAnalytics.INSTANCE.initializeAppAnalytics(this);

        // PUSH NOTIFICATION ICON CUSTOMIZATION
        LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
            @Override
            public void customize (NotificationCompat.Builder builder, Bundle bundle) {
                // Only the compat-builder path replaces the small icon with the app's notification
                // logo.
                builder.setSmallIcon(R.drawable.ic_blim_notif_logo);
            }

            @Override
            public void customize (Notification.Builder builder, Bundle bundle, Notification.Style pushStyle) {

            }
        });
    }
}
