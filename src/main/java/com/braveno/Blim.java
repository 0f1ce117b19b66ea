package com.braveno;

import app.regex.StringUtils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.os.Bundle;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.leanplum.ActionArgs;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.Var;

import base.BaseApplication;

import notification.NotificationBuilderWrapper;

import app.ads2.DeepLinkActionCallback;
import app.ads2.ConfigVariablesListener;
import app.ads2.ConfigVariables;

public class Blim extends BaseApplication {

    public static Blim instance;

    @SuppressLint("MParticleInitialization")
    @Override public void onCreate() {
        super.onCreate();

        // Assigned at the start of onCreate. It stays null until the application's onCreate has
        // begun.
        instance = this;

        // Set before any action or variable definition below.
        Leanplum.setApplicationContext(this);
        // The URL argument has a default value. DeepLinkActionCallback runs when the action fires.
        Leanplum.defineAction("Open URL blim", Leanplum.ACTION_KIND_ACTION, new ActionArgs().with("URL", "https://www.streaming.example"), new DeepLinkActionCallback());

        // Each define pairs a remote key with a local default. Text defaults come from string
        // resources, so they follow the device locale.
        ConfigVariables.whatsNewDisplay = Var.define("whatsNew.display",true);
        ConfigVariables.whatsNewButtonTitle = Var.define("whatsNew.screen.buttonTitle",getString(R.string.button_login_continue));
        // defineFile keys name files, with "default.png" as the local fallback.
        ConfigVariables.whatsNewBgImagePhone = Var.defineFile("whatsNew.screen.bgImageNamePhoneAndroid", "default.png");
        ConfigVariables.whatsNewBgImageTablet = Var.defineFile("whatsNew.screen.bgImageNameTabletAndroid", "default.png");

        ConfigVariables.whatsNewItem1Icon = Var.defineFile("whatsNew.item1.iconNameAndroid", "default.png");
        ConfigVariables.whatsNewItem1Title = Var.define("whatsNew.item1.title",getString(R.string.msg_onboarding_whats_new_1_title));
        ConfigVariables.whatsNewItem1Description = Var.define("whatsNew.item1.description",getString(R.string.msg_onboarding_whats_new_1_subtitle));

        ConfigVariables.whatsNewItem2Icon = Var.defineFile("whatsNew.item2.iconNameAndroid", "default.png");
        ConfigVariables.whatsNewItem2Title = Var.define("whatsNew.item2.title",getString(R.string.msg_onboarding_whats_new_2_title));
        ConfigVariables.whatsNewItem2Description = Var.define("whatsNew.item2.description",getString(R.string.msg_onboarding_whats_new_2_subtitle));

        ConfigVariables.whatsNewItem3Icon = Var.defineFile("whatsNew.item3.iconNameAndroid", "default.png");
        ConfigVariables.whatsNewItem3Title = Var.define("whatsNew.item3.title",getString(R.string.msg_onboarding_whats_new_3_title));
        ConfigVariables.whatsNewItem3Description = Var.define("whatsNew.item3.description",getString(R.string.msg_onboarding_whats_new_3_subtitle));

        ConfigVariables.profilePersonalizationDisplay = Var.define("profilePersonalization.display",true);
        ConfigVariables.profilePersonalizationBgImagePhone = Var.defineFile("profilePersonalization.bgImageNamePhoneAndroid", "default.png");
        ConfigVariables.profilePersonalizationBgImageTablet = Var.defineFile("profilePersonalization.bgImageNameTabletAndroid", "default.png");
        ConfigVariables.profilePersonalizationTitle = Var.define("profilePersonalization.title",getString(R.string.profiles_personalization_title));

        // Some defaults are resource strings passed through StringUtils.replace before they are
        // defined. The remote key therefore starts from the processed text, not the raw resource.
        String subtitle = getString(R.string.profiles_personalization_subtitle);
            ConfigVariables.profilePersonalizationSubtitle = Var.define("profilePersonalization.subtitle",StringUtils.replace(subtitle,"<number>", "tres", false, 4));

            String buttonText = getString(R.string.profiles_personalization_refresh);
            // Each button text is cleaned in two passes: "<u>" and then "</u>" are each replaced
            // by an empty string. All four button texts below get the same pair of passes. If one
            // is changed alone, its default will differ from the others.
            String formattedText = StringUtils.replace(buttonText,"<u>", "", false, 4);
            ConfigVariables.profilePersonalizationFirstPageButtonText = Var.define("profilePersonalization.buttonTextForFirstPage",StringUtils.replace(formattedText,"</u>", "", false,4));

            String buttonTextNext = getString(R.string.profiles_personalization_refresh_next);
            String formattedTextNext = StringUtils.replace(buttonTextNext,"<u>", "", false, 4);
            ConfigVariables.profilePersonalizationPrimaryButtonText = Var.define("profilePersonalization.primaryButtonText",StringUtils.replace(formattedTextNext,"</u>", "", false,4));

            String buttonTextSkip = getString(R.string.profiles_personalization_refresh_skip);
            String formattedTextSkip = StringUtils.replace(buttonTextSkip,"<u>", "", false, 4);
            ConfigVariables.profilePersonalizationSecondaryButtonText = Var.define("profilePersonalization.secondaryButtonText",StringUtils.replace(formattedTextSkip,"</u>", "", false,4));

            String buttonTextLast = getString(R.string.profiles_personalization_end);
            String formattedTextLast = StringUtils.replace(buttonTextLast,"<u>", "", false, 4);
            ConfigVariables.profilePersonalizationLastPageButtonText = Var.define("profilePersonalization.buttonTextForLastPage",StringUtils.replace(formattedTextLast,"</u>", "", false,4));

        // This count matches the five onBoarding.screenN groups defined below. If a screen group
        // is added or removed, this count must change too.
        ConfigVariables.onBoardingTotalScreens = Var.define("onBoarding.general.totalAmountOfScreens", 5);

        ConfigVariables.onBoardingBgImagePhone = Var.defineFile("onBoarding.general.bgImagePhoneAndroid", "default.png");
        ConfigVariables.onBoardingBgImageTablet = Var.defineFile("onBoarding.general.bgImageTabletAndroid", "default.png");
        ConfigVariables.onBoardingPrimaryButtonTitle = Var.define("onBoarding.general.primaryButtonTitle", getString(R.string.button_intro_subscribe));
        // The default is six hex digits with no leading '#'.
        ConfigVariables.onBoardingPrimaryButtonBgColor = Var.define("onBoarding.general.primaryButtonBGColor", "3BB4E2");
        ConfigVariables.onBoardingSecondaryButtonTitle = Var.define("onBoarding.general.secondaryButtonTitle", getString(R.string.msg_onboarding_already_have_account));

        // Only screen 1 defines a title and subtitle. Screens 2 to 5 define image-bubble keys
        // instead.
        ConfigVariables.onBoardingScreen1Title = Var.define("onBoarding.screen1.title", getString(R.string.msg_onboarding_1_title));
        ConfigVariables.onBoardingScreen1Subtitle = Var.define("onBoarding.screen1.subtitle", getString(R.string.msg_onboarding_1_subtitle));
        ConfigVariables.onBoardingScreen1MainImagePhone = Var.defineFile("onBoarding.screen1.mainImagePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen1MainImageTablet = Var.defineFile("onBoarding.screen1.mainImageTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen1ItemDetailTitle = Var.define("onBoarding.screen1.itemDetailTitle", getString(R.string.msg_onboarding_slide_1_title));
        ConfigVariables.onBoardingScreen1ItemDetailSubtitle = Var.define("onBoarding.screen1.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_1_subtitle));

        ConfigVariables.onBoardingScreen2MainImagePhone = Var.defineFile("onBoarding.screen2.mainImagePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen2MainImageTablet = Var.defineFile("onBoarding.screen2.mainImageTabletAndroid", "default.png");
        // The bubble-hiding flags for screens 2 to 5 all default to false.
        ConfigVariables.onBoardingScreen2HideImageBubble = Var.define("onBoarding.screen2.shouldHideImageBubble", false);
        ConfigVariables.onBoardingScreen2ImageBubblePhone = Var.defineFile("onBoarding.screen2.imageBubblePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen2ImageBubbleTablet = Var.defineFile("onBoarding.screen2.imageBubbleTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen2ItemDetailTitle = Var.define("onBoarding.screen2.itemDetailTitle", getString(R.string.msg_onboarding_slide_2_title));
        ConfigVariables.onBoardingScreen2ItemDetailSubtitle = Var.define("onBoarding.screen2.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_2_subtitle));

        ConfigVariables.onBoardingScreen3MainImagePhone = Var.defineFile("onBoarding.screen3.mainImagePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen3MainImageTablet = Var.defineFile("onBoarding.screen3.mainImageTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen3HideImageBubble = Var.define("onBoarding.screen3.shouldHideImageBubble", false);
        ConfigVariables.onBoardingScreen3ImageBubblePhone = Var.defineFile("onBoarding.screen3.imageBubblePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen3ImageBubbleTablet = Var.defineFile("onBoarding.screen3.imageBubbleTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen3ItemDetailTitle = Var.define("onBoarding.screen3.itemDetailTitle", getString(R.string.msg_onboarding_slide_3_title));
        ConfigVariables.onBoardingScreen3ItemDetailSubtitle = Var.define("onBoarding.screen3.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_3_subtitle));

        ConfigVariables.onBoardingScreen4MainImagePhone = Var.defineFile("onBoarding.screen4.mainImagePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen4MainImageTablet = Var.defineFile("onBoarding.screen4.mainImageTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen4HideImageBubble = Var.define("onBoarding.screen4.shouldHideImageBubble", false);
        ConfigVariables.onBoardingScreen4ImageBubblePhone = Var.defineFile("onBoarding.screen4.imageBubblePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen4ImageBubbleTablet = Var.defineFile("onBoarding.screen4.imageBubbleTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen4ItemDetailTitle = Var.define("onBoarding.screen4.itemDetailTitle", getString(R.string.msg_onboarding_slide_4_title));
        ConfigVariables.onBoardingScreen4ItemDetailSubtitle = Var.define("onBoarding.screen4.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_4_subtitle));

        ConfigVariables.onBoardingScreen5MainImagePhone = Var.defineFile("onBoarding.screen5.mainImagePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen5MainImageTablet = Var.defineFile("onBoarding.screen5.mainImageTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen5HideImageBubble = Var.define("onBoarding.screen5.shouldHideImageBubble", false);
        ConfigVariables.onBoardingScreen5ImageBubblePhone = Var.defineFile("onBoarding.screen5.imageBubblePhoneAndroid", "default.png");
        ConfigVariables.onBoardingScreen5ImageBubbleTablet = Var.defineFile("onBoarding.screen5.imageBubbleTabletAndroid", "default.png");
        ConfigVariables.onBoardingScreen5ItemDetailTitle = Var.define("onBoarding.screen5.itemDetailTitle", getString(R.string.msg_onboarding_slide_5_title));
        ConfigVariables.onBoardingScreen5ItemDetailSubtitle = Var.define("onBoarding.screen5.itemDetailSubtitle", getString(R.string.msg_onboarding_slide_5_subtitle));


        // Registered after every definition above, so all ConfigVariables fields are assigned
        // before this listener can run.
        Leanplum.addVariablesChangedAndNoDownloadsPendingHandler(new ConfigVariablesListener());

        // Register to send app analytics.
        BlimAnalytics.INSTANCE.initializeAppAnalytics(this);

        // PUSH NOTIFICATION ICON CUSTOMIZATION
        LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
            @Override
            public void customize (NotificationBuilderWrapper builder, Bundle bundle) {
                // Overrides only the icon of the wrapper-based notification. Nothing else in the
                // bundle or builder is changed.
                builder.notification.icon = R.drawable.ic_blim_notif_logo;
            }

            @Override
            public void customize (Notification.Builder builder, Bundle bundle, Notification.Style pushStyle) {

            }
        });
    }
}
