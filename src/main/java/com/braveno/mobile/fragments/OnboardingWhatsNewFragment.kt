/*
 * Shows a "what's new" onboarding screen whose button label, background image and three icon,
 * title and description slots can be replaced at runtime by string entries in
 * ConfigVariables.overrides. onCreateView inflates the layout and binds the continue button, then
 * onViewCreated records a shown flag, wires the button to leave for MainActivity and applies each
 * override in turn. Image entries are local file paths that are decoded to bitmaps, and text
 * entries are set as they are. Any key that is absent, or any image that is missing or can't be
 * decoded, leaves the layout's own content in that slot.
 */
package com.braveno.mobile.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ads2.ConfigVariables
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.MainActivity
import java.io.File

class OnboardingWhatsNewFragment : Fragment() {

    /**
     * Set by ButterKnife.bind in onCreateView; being lateinit, reading it before that throws
     * instead of yielding null.
     */
    @BindView(R.id.button_onboarding_continue)
    lateinit var buttonContinue: Button


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.fragment_onboarding_whats_new, container, false)
        // Must run before onViewCreated, which uses buttonContinue straight away.
        ButterKnife.bind(this, view)

        return view
    }


    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved as soon as the view exists, not on the button press, so the flag is set even if
        // the user leaves the screen some other way.
        LocalPrefManager.saveBoolean("whatsnew_shown", true, "blimPrefs")

        buttonContinue.setOnClickListener {
            // The fragment can be detached by the time of the click; a null host makes the click
            // do nothing.
            var activity: Activity? = getActivity()
            try {
                if (activity != null) {
                    var intent = Intent(activity.applicationContext, MainActivity::class.java)
                    // Finishing the host means MainActivity replaces this screen rather than
                    // sitting on top of it; startActivity still goes through the fragment's host.
                    activity.finish()
                    startActivity(intent)
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        val cv = ConfigVariables
        // Without this key the button keeps the label from the layout.
        var buttonTitleWhatsNew = ConfigVariables.overrides["screenButtonTitleWhatsNew"]
        if (buttonTitleWhatsNew != null) {
            buttonContinue.text = buttonTitleWhatsNew
        }

        val fonts = ConfigVariables.overrides
        var bitmap: Bitmap? = null
        // The device type picks exactly one key, with no fallback: on a tablet with only the phone
        // key set, no background is applied.
        val bgImageFilePath: String? = if (TrackingManager.getInstance().isTablet) fonts["bgImageNameTabletWhatsNew"] else fonts["bgImageNamePhoneWhatsNew"]

        if (bgImageFilePath != null) {

            // decodeFile returns null for unreadable or non-image files, so that case, a missing
            // file and a thrown exception all end with bitmap null and no view change.
            try {
                val file1 = File(bgImageFilePath)
                bitmap =
                    if (file1.exists()) {
                        BitmapFactory.decodeFile(file1.absolutePath)
                    } else null
            } catch (e: Exception) {
                bitmap = null
            }

            if (bitmap != null && getActivity() != null) {
                // The id is looked up in the whole activity hierarchy, not in the view passed to
                // this method; a null result skips the update.
                var imgBackgroundView: ImageView? = getActivity()?.findViewById(R.id.whats_new_bg)
                if (imgBackgroundView != null) {
                    imgBackgroundView.setImageBitmap(bitmap)
                }
            }
        }

        // bitmap is reused from the background step, but each branch below assigns it before it is
        // read, so a background image never ends up in icon slot 1.
        var iconFilePath = ConfigVariables.overrides["iconName1WhatsNew"]
        if (iconFilePath != null) {
            try {
                val file1 = File(iconFilePath)
                bitmap =
                    if (file1.exists()) {
                        BitmapFactory.decodeFile(file1.absolutePath)
                    } else null
            } catch (e: Exception) {
                bitmap = null
            }

            if (bitmap != null && getActivity() != null) {
                var imageView = getActivity()?.findViewById<ImageView>(R.id.whats_new_image_1)
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }

        var title1 = ConfigVariables.overrides["title1WhatsNew"]
        if (title1 != null && getActivity() != null) {
            // The !! relies on the getActivity() check in the condition just above.
            var txtTitle1 = getActivity()!!.findViewById<TextView>(R.id.whats_new_title_1)
            if (txtTitle1 != null) {
                txtTitle1.text = title1
            }
        }

        var subtitle1 = ConfigVariables.overrides["description1WhatsNew"]
        if (subtitle1 != null && getActivity() != null) {
            var txtSubtitle1 = getActivity()!!.findViewById<TextView>(R.id.whats_new_subtitle_1)
            if (txtSubtitle1 != null) {
                txtSubtitle1.text = subtitle1
            }
        }

        // Slot 2 follows the same path as slot 1: existing file, decoded bitmap, then lookup of
        // whats_new_image_2.
        var iconFilePath2 = ConfigVariables.overrides["iconName2WhatsNew"]
        if (iconFilePath2 != null) {
            try {
                val file1 = File(iconFilePath2)
                bitmap =
                    if (file1.exists()) {
                        BitmapFactory.decodeFile(file1.absolutePath)
                    } else null
            } catch (e: Exception) {
                bitmap = null
            }

            if (bitmap != null && getActivity() != null) {
                var imageView2 = getActivity()?.findViewById<ImageView>(R.id.whats_new_image_2)
                if (imageView2 != null) {
                    imageView2.setImageBitmap(bitmap)
                }
            }
        }

        var title2 = ConfigVariables.overrides["title2WhatsNew"]
        if (title2 != null && getActivity() != null) {
            var txtTitle2 = getActivity()!!.findViewById<TextView>(R.id.whats_new_title_2)
            if (txtTitle2 != null) {
                txtTitle2.text = title2
            }
        }

        var subtitle2 = ConfigVariables.overrides["description2WhatsNew"]
        if (subtitle2 != null && getActivity() != null) {
            var txtSubtitle2 = getActivity()!!.findViewById<TextView>(R.id.whats_new_subtitle_2)
            if (txtSubtitle2 != null) {
                txtSubtitle2.text = subtitle2
            }
        }

        // Slot 3 repeats the pattern; a failure in one slot has no effect on the others.
        var iconFilePath3 = ConfigVariables.overrides["iconName3WhatsNew"]
        if (iconFilePath3 != null) {
            try {
                val file1 = File(iconFilePath3)
                bitmap = if (file1.exists()) {
                    BitmapFactory.decodeFile(file1.absolutePath)
                }
                else null
            } catch (e: Exception) {
                bitmap = null
            }

            if (bitmap != null && getActivity() != null) {
                var imageView3 = getActivity()?.findViewById<ImageView>(R.id.whats_new_image_3)
                if (imageView3 != null) {
                    imageView3.setImageBitmap(bitmap)
                }
            }
        }

        var title3 = ConfigVariables.overrides["title3WhatsNew"]
        if (title3 != null && getActivity() != null) {
            var txtTitle3 = getActivity()!!.findViewById<TextView>(R.id.whats_new_title_3)
            if (txtTitle3 != null) {
                txtTitle3.text = title3
            }
        }

        // An empty string in this map is still non-null, so it would clear the layout's text
        // instead of keeping it.
        var subtitle3 = ConfigVariables.overrides["description3WhatsNew"]
        if (subtitle3 != null && getActivity() != null) {
            var txtSubtitle3 = getActivity()!!.findViewById<TextView>(R.id.whats_new_subtitle_3)
            if (txtSubtitle3 != null) {
                txtSubtitle3.text = subtitle3
            }
        }

    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
