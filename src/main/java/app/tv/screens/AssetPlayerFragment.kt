/*
 * Shows a TV dialog for one asset that, once the subscription gate succeeds, replaces itself with
 * a player fragment for the full asset or its trailer. newInstance writes the asset as JSON to
 * preferences and puts only the preference key in the arguments. onCreate reads the asset back,
 * works out series episode indices and a live flag, and builds both button callbacks.
 * onViewCreated then either shows a missing-episode error, which replaces the second action, or
 * loads a blurred background picture. The fragment must be hosted by a PlayerActivity, because it
 * registers itself as that activity's key listener.
 */
package app.tv.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.view.KeyEvent
import android.view.View

import app.ads2.BlurTransformation

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.PlayerActivity
import com.braveno.tv.fragments.BlimPlayerFragment
import com.braveno.tv.fragments.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson

/**
 * The first button starts the full asset and the second starts the trailer. Both pass through
 * SubscriptionGate.startBillingFlow before the container is replaced.
 */
class AssetPlayerFragment : DialogFragment(), PlayerActivity.KeyListener {

    private var asset: Asset? = null
    /**
     * Set only when the asset is loaded, is not a movie and its season or episode index is -1. It
     * switches onViewCreated to the error layout.
     */
    private var episodeMissing = false
    /**
     * Stays -1 for movies and whenever no index was passed. The value is handed unchanged to the
     * player fragment.
     */
    private var currentEpisodeIndex = -1
    private var currentSeasonIndex = -1

    companion object {
        fun newInstance(
            asset: Asset?,
            mainText: String?,
            contentText: String?,
            detailsText: String?,
            firstButtonText: String?,
            secondButtonText: String?,
            currentEpisodeIndex: Int?,
            currentSeasonIndex: Int?
        ): AssetPlayerFragment {
            val fragment = AssetPlayerFragment()
            val args = Bundle()

            // The asset goes through preferences rather than the Bundle. Only this key goes into
            // the arguments, and onCreate reads the JSON back under it.
            val assetId = "assetKeyId"

            // save string to SharedPreferences
            LocalPrefManager.saveString(assetId, Gson().toJson(asset), "blimPrefs")
            args.putString("assetId", assetId)

            // A null index is stored as -1. For example, a series opened with season 2 and no
            // episode gets currentEpisodeIndex -1, and the screen shows the missing-episode error.
            args.putInt("currentEpisodeIndex", currentEpisodeIndex ?: -1)
            args.putInt("currentSeasonIndex", currentSeasonIndex ?: -1)
            args.putString("main_text", mainText)
            args.putString("content_text", contentText)
            args.putString("detail_text", null)
            args.putString("first_button", firstButtonText)
            args.putString("second_button", secondButtonText)
            fragment.arguments = args

            return fragment
        }

        /**
         * Swaps the container's content for PaymentErrorFragment. The transaction is not added to
         * the back stack, so popping the back stack does not bring this dialog back. A commit
         * after state is saved throws IllegalStateException, which is only printed.
         */
        fun openHomeScreen(fragment: AssetPlayerFragment) {
            // Start Payment Error screen
            try {
                val fragmentManager = fragment.parentFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.layout_fragment_container,
                    PaymentErrorFragment(),
                    PaymentErrorFragment::class.java.simpleName
                )
                fragmentTransaction.commit()

            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The cast below throws ClassCastException unless the host is a PlayerActivity. It registers
     * this fragment as that activity's keyListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as PlayerActivity).keyListener = this

        val bundle: Bundle? = arguments

        // Set when any asset keyword equals live, ignoring case. Both actions capture it and pass
        // it to the player as startPosition.
        var isLive = false

        bundle?.also {
            mainText = it.getString("main_text")
            contentText = it.getString("content_text")
            detailText = it.getString("detail_text")
            firstButtonText = it.getString("first_button")
            secondButtonText = it.getString("second_button")
            val passedValue = it.getString("assetId")

            // The key is looked up in the same preferences file name that newInstance passed to
            // LocalPrefManager.saveString. A missing entry reads as empty, which leaves asset
            // null.
            passedValue?.let { assetId ->
                var assetString = ""
                if (Blim.getInstance() != null && Blim.getInstance()
                        .getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null
                ) {
                    assetString = Blim.getInstance().getSharedPreferences(
                        "blimPrefs",
                        Context.MODE_PRIVATE
                    ).getString(assetId, "")
                        ?: ""
                }

                if (assetString.isNotEmpty()) {
                    asset = Gson().fromJson(assetString, Asset::class.java)
                }
            }

        }

        asset?.apply {

            // Any category other than movie, compared ignoring case, is treated as a series and
            // needs both indices.
            if (!category.equals("movie", true)) {
                // The indices are read only for series, so movies keep the -1 defaults.
                currentEpisodeIndex = arguments?.getInt("currentEpisodeIndex", -1) ?: -1
                currentSeasonIndex = arguments?.getInt("currentSeasonIndex", -1) ?: -1

                // Edge case (SERIES): currentEpisodeIndex, currentSeasonIndex NOT passed or invalid values.
                if (currentSeasonIndex == -1 || currentEpisodeIndex == -1) {
                    episodeMissing = true
                }
            }
        }

        asset?.keywords?.find { k -> k.equals("live", true) }?.let {
            isLive = true
        }

        // Both actions run the same gate flow with the same outcome handling. They differ only in
        // the trailer flag given to the player fragment.
        firstAction = object : DialogFragment.DialogCallback {
            //NOTE Start playing movie or series episode
            override fun onAction() {
                context?.let { c ->
                    SubscriptionGate.instance.startBillingFlow(true,"Asset Details Screen TV", c, object: SubscriptionGate.GateCallback{


                        // On success the dialog is replaced, not stacked, by the player for the
                        // full asset, using the indices worked out in onCreate.
                        override fun onSuccess2() {
                            try {
                                fragmentManager?.also { fm->
                                    val transaction = fm.beginTransaction()
                                    transaction.replace(
                                        R.id.layout_fragment_container,
                                        BlimPlayerFragment.newInstance(
                                            asset = asset,
                                            trailer = false,
                                            currentEpisodeIndex = currentEpisodeIndex,
                                            currentSeasonIndex = currentSeasonIndex,
                                            startPosition = isLive
                                        ), "BlimPlayerFragment"
                                    )
                                    transaction.commit()
                                }

                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }

                        // Both failure outcomes follow one rule. If isAllowPayment holds for this
                        // context, the screen is left with a back press run on the UI thread.
                        // Otherwise openHomeScreen shows the payment error fragment.
                        override fun onError(errorId: Int, errorRetry: Boolean) {
                            context?.let { ctx ->
                                try {
                                    if(DataManager.getInstance().isAllowPayment(ctx)) {
                                        activity?.let { act ->
                                            act.runOnUiThread {
                                                activity?.onBackPressed()
                                            }
                                        }
                                    } else {
                                        openHomeScreen(this@AssetPlayerFragment)
                                    }
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        // Handled exactly like onError.
                        override fun onNotPaid() {
                            context?.let { ctx ->
                                try {
                                    if(DataManager.getInstance().isAllowPayment(ctx)) {
                                        activity?.let { act ->
                                            act.runOnUiThread {
                                                activity?.onBackPressed()
                                            }
                                        }
                                    } else {
                                        openHomeScreen(this@AssetPlayerFragment)
                                    }

                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                    })
                }

            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel, flags: Int) {
            }
        }

        // Same flow as firstAction, except trailer is true, so success opens the trailer instead.
        secondAction = object : DialogFragment.DialogCallback {
            override fun onAction() {
                context?.let { c ->
                    SubscriptionGate.instance.startBillingFlow(true,"Asset Details Screen TV", c, object: SubscriptionGate.GateCallback{

                        // Replaces this dialog with the player in trailer mode.
                        override fun onSuccess2() {
                            try {
                                fragmentManager?.also { fm->
                                    val transaction = fm.beginTransaction()
                                    transaction.replace(
                                        R.id.layout_fragment_container,
                                        BlimPlayerFragment.newInstance(
                                            asset = asset,
                                            trailer = true,
                                            currentEpisodeIndex = currentEpisodeIndex,
                                            currentSeasonIndex = currentSeasonIndex,
                                            startPosition = isLive
                                        ), "BlimPlayerFragment"
                                    )
                                    transaction.commit()
                                }
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }

                        // Handled with the same allow-payment rule as in firstAction.
                        override fun onError(errorId: Int, errorRetry: Boolean) {
                            context?.let { ctx ->
                                try {
                                    if(DataManager.getInstance().isAllowPayment(ctx)) {
                                        activity?.apply {
                                            runOnUiThread {
                                                this@AssetPlayerFragment.activity?.onBackPressed()
                                            }
                                        }
                                    } else {
                                        openHomeScreen(this@AssetPlayerFragment)
                                    }
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        // Handled exactly like onError above.
                        override fun onNotPaid() {
                            context?.let { ctx ->
                                try {
                                    if(DataManager.getInstance().isAllowPayment(ctx)) {
                                        activity?.apply {
                                            runOnUiThread {
                                                this@AssetPlayerFragment.activity?.onBackPressed()
                                            }
                                        }
                                    } else {
                                        openHomeScreen(this@AssetPlayerFragment)
                                    }
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                    })
                }

            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel, flags: Int) {
            }

        }

    }

    override fun onDialogDestroy() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCreate has already run, so assigning secondAction here overrides the gate flow set
        // there. The retry button then only goes back.
        if (episodeMissing) {
            // Adjusting default values for episode missing error
            mainTextView.text = getString(R.string.tv_player_error_title)
            contentTextView.text = TextFormatter.addAppVersion(
                R.string.msg_error_asset_episode_missing_tv,
                activity?.applicationContext
            )
            // Hiding the first button leaves the back action as the only choice.
            firstButton.visibility = View.GONE
            secondButton.setText(R.string.msg_error_retry)
            secondAction = object : DialogFragment.DialogCallback {
                override fun onAction() {
                    activity?.apply {
                        runOnUiThread {
                            this@AssetPlayerFragment.activity?.onBackPressed()
                        }
                    }
                }

                override fun describeContents() = 1
                override fun writeToParcel(parcel: Parcel, flags: Int) {}
            }
        } else {
            // This branch expects a loaded asset and an attached activity, as the !! operators
            // require. The landscape picture is blurred and shown behind the mask view.
            imageViewAsset.visibility = View.VISIBLE
            imageViewMask.visibility = View.VISIBLE

            val picture = ImageUtils.getPicture(
                asset!!,
                activity!!.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XHDPI),
                false
            )
            activity?.let { act ->
                act.applicationContext?.let { ctx ->

                    Glide.with(act.applicationContext)
                        .load(picture)
                        .apply(RequestOptions().transform(BlurTransformation(ctx)))
                        .into(imageViewAsset)

                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the back key acts, by running onBackPressed on the UI thread. Every other key is
     * ignored here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.runOnUiThread {
                activity?.onBackPressed()
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?) {

    }
}
