/*
 * Shows a four-digit PIN pad over a background image and checks the entered PIN with
 * ValidatePinAction. Callers set parentalRating, assetTitle, backgroundUrl and listener before the
 * view is shown. Each key press adds the key's tag to pin, and updatePinUI redraws the indicators.
 * At four digits it subscribes to the validation through the shared subscription. An error swaps
 * in the error indicator views and clears the PIN, while completion removes this fragment and
 * calls listener.onSuccess.
 */
package com.braveno.mobile.fragments

import api.actions.ValidatePinAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTouch
import callbacks.PinListener
import com.braveno.R
import com.bumptech.glide.Glide
import rx.subscriptions.CompositeSubscription as b_2
import app.ads2.BlurTransformation as d_2
import rx.subscribeWith

class ParentalFragment : Fragment() {

    // Butterknife
    @BindView(R.id.layout_parental_pad_cancel)
    lateinit var layoutPadCancel: LinearLayout

    @BindView(R.id.layout_parental_pad_erase)
    lateinit var layoutPadErase: LinearLayout

    @BindView(R.id.iv_parental_pin_indicator_0)
    lateinit var pinIndicatorDefault0: View

    @BindView(R.id.iv_parental_pin_indicator_1)
    lateinit var pinIndicatorDefault1: View

    @BindView(R.id.iv_parental_pin_indicator_2)
    lateinit var pinIndicatorDefault2: View

    @BindView(R.id.iv_parental_pin_indicator_3)
    lateinit var pinIndicatorDefault3: View

    @BindView(R.id.iv_parental_error_indicator_0)
    lateinit var pinIndicatorError0: View

    @BindView(R.id.iv_parental_error_indicator_1)
    lateinit var pinIndicatorError1: View

    @BindView(R.id.iv_parental_error_indicator_2)
    lateinit var pinIndicatorError2: View

    @BindView(R.id.iv_parental_error_indicator_3)
    lateinit var pinIndicatorError3: View

    @BindView(R.id.image_parental_background)
    @JvmField
    var imageParentalBackground: ImageView? = null

    @BindView(R.id.text_parental_age_rating)
    lateinit var textAgeRating: TextView

    @BindView(R.id.text_parental_asset_title)
    @JvmField
    var textAssetTitle: TextView? = null

    @BindView(R.id.text_parental_error)
    lateinit var textPinError: TextView

    @BindView(R.id.progressbar_parental)
    @JvmField
    var progressBar: ProgressBar? = null

    // Views:
    var pinIndicators: ArrayList<View>? = null
    /**
     * One scale animation per indicator position, indexed like pinIndicators, so each slot can
     * animate on its own.
     */
    var pinAnimations: Array<Animation?>? = null
    var slideInAnimation: Animation? = null
    var slideOutAnimation: Animation? = null
    /**
     * Caches one key-press animation per key tag, filled lazily in input.
     */
    var keyAnimations: HashMap<String?, Animation?>? = null
    /**
     * Dereferenced with !! in cancel and on successful validation, so it must be set before either
     * can run.
     */
    var listener: PinListener? = null
    /**
     * Created in onCreateView and unsubscribed in onDestroyView, which drops a validation that is
     * still pending when the view goes away.
     */
    var subscription: b_2? = null

    // Data:
    private var pin = ""
    /**
     * True from the moment four digits trigger validation until the result arrives; input and
     * erase ignore taps while it is set.
     */
    var isVerifying = false
    @JvmField
    var parentalRating = ""
    @JvmField
    var assetTitle = ""
    /**
     * Read only in onViewCreated, so it must be assigned before the view is created.
     */
    var backgroundUrl = ""

    // Lifecycle:
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_parental, container, false)
        ButterKnife.bind(this, view)
        // A fresh container for each view instance, because the previous one is unsubscribed in
        // onDestroyView.
        subscription = b_2()
        return view
    }

    override fun onDestroyView() {
        imageParentalBackground = null
        progressBar = null
        // Expects onViewCreated to have filled pinIndicators and pinAnimations, since both are
        // dereferenced with !!.
        for (i in pinIndicators!!.indices) pinIndicators!![i].destroyDrawingCache()
        pinIndicators?.clear()
        pinIndicators = null
        for (i in pinAnimations!!.indices) pinAnimations!![i] = null
        pinAnimations = null
        keyAnimations?.clear()
        keyAnimations = null
        listener = null
        subscription?.unsubscribe()
        subscription = null
        slideInAnimation = null
        slideOutAnimation = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loads backgroundUrl through Glide with the application context and the d_2
        // transformation; nothing loads if the context or the image view is absent.
        context?.applicationContext?.let { context -> imageParentalBackground?.let { background ->
            Glide.with(context).load(backgroundUrl).apply(com.bumptech.glide.request.RequestOptions().transform(d_2(context))).into(background)
        }}

        // Initialize pin indicators:
        pinIndicators = ArrayList(4)
        pinIndicators?.add(pinIndicatorDefault0)
        pinIndicators?.add(pinIndicatorDefault1)
        pinIndicators?.add(pinIndicatorDefault2)
        pinIndicators?.add(pinIndicatorDefault3)

        // Prebuild animations for pin indicators:
        pinAnimations = arrayOfNulls(pinIndicators!!.size)
        // Each slot gets its own Animation instance, so several indicators can animate at the same
        // time.
        for (i in pinAnimations!!.indices) pinAnimations!![i] = AnimationUtils.loadAnimation(context, R.anim.scale_down_20)

        // Prepare map of key animations:
        keyAnimations = HashMap(10)

        // Load passed data:
        setParentalRating(parentalRating)
        // Values assigned before the view existed were only stored by the setters; calling them
        // again here puts them on screen.
        setAssetTitle(assetTitle)

        // Set up animations:
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top)
        slideInAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {
                // The error text becomes visible as the slide starts, so input and onError can use
                // its visibility to tell whether the message is showing.
                textPinError.visibility = View.VISIBLE
            }
        })
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top)
        slideOutAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // The text is hidden only when the slide finishes, so it stays visible while it
                // slides out.
                textPinError.visibility = View.INVISIBLE
            }
        })
    }

    // ButterKnife Actions:
    @OnTouch(R.id.background_parental)
    fun doNothing(): Boolean {
        // Consume touches so they don't pass through:
        return true
    }

    @OnClick(R.id.layout_parental_pad_back)
    fun cancel() {
        listener!!.onCancel()
        // The listener is told first, then the activity handles back navigation.
        activity!!.onBackPressed()
    }

    @OnClick(R.id.layout_parental_pad_erase)
    fun erase() {
        if (!isVerifying) {
            // Drops the last digit, e.g. "123" becomes "12". The erase pad is shown only while pin
            // is not empty (see setPadButtonsVisible).
            pin = pin.substring(0, pin.length - 1)
            updatePinUI()
        }
    }

    @OnClick(R.id.btn_parental_pad_erase, R.id.layout_parental_pad_num_0, R.id.layout_parental_pad_num_1, R.id.layout_parental_pad_num_2, R.id.layout_parental_pad_num_3, R.id.layout_parental_pad_num_4, R.id.layout_parental_pad_num_5, R.id.layout_parental_pad_num_6, R.id.layout_parental_pad_num_7, R.id.layout_parental_pad_num_8, R.id.layout_parental_pad_num_9)
    fun input(layoutPad: LinearLayout) {
        // The first digit after a failed attempt finds pin empty. That branch hides the error
        // indicator views, puts the default views back into the four slots and shows them again.
        if (!isVerifying) {

            // Reset pin indicators:
            if (pin.isEmpty()) {

                // Erase and readd all pin indicators to remove errors
                for (pinIndicator in pinIndicators!!) {
                    pinIndicator.visibility = View.GONE
                }
                pinIndicators!![0] = pinIndicatorDefault0
                pinIndicators!![1] = pinIndicatorDefault1
                pinIndicators!![2] = pinIndicatorDefault2
                pinIndicators!![3] = pinIndicatorDefault3
                for (i in pinIndicators!!.indices) {
                    pinIndicators!![i].visibility = View.VISIBLE
                }

                // Slide error message away:
                if (textPinError.visibility == View.VISIBLE) textPinError.startAnimation(slideOutAnimation)
            }

            // Get pressed key's tag:
            val key = layoutPad.tag.toString()

            // Cache animation:
            if (!keyAnimations!!.containsKey(key)) {
                // Each distinct tag loads scale_down_30 once, so the map holds at most one entry
                // per key.
                keyAnimations!![key] = AnimationUtils.loadAnimation(context, R.anim.scale_down_30)
            }

            // Add key to pin:
            pin += key

            // Animate key press:
            val keyView: View = layoutPad.getChildAt(0)
            // The first child of the pad layout gets the press animation, e.g. the digit image
            // inside the pressed key.
            keyView.startAnimation(keyAnimations!![key])

            // Update pin UI:
            updatePinUI()
        }
    }

    // Helpers:
    fun setAssetTitle(title: String) {
        assetTitle = title
        // Before the view exists this only stores the title.
        view?.let { textAssetTitle?.text = assetTitle; textAssetTitle?.visibility = View.VISIBLE }
    }

    fun setPadButtonsVisible(erase: Boolean) {
        layoutPadCancel.visibility = if (erase) View.VISIBLE else View.GONE
        // The true case shows cancel and hides erase; this is used while pin is empty and while
        // verifying.
        layoutPadErase.visibility = if (erase) View.GONE else View.VISIBLE
    }

    fun setParentalRating(parentalRating: String) {
        this.parentalRating = parentalRating
        view?.let { textAgeRating.text = parentalRating; textAgeRating?.visibility = View.VISIBLE }
    }

    fun updatePinUI() {

        // Show cancel button instead of erase when pin is empty:
        if (pin.length >= 0) setPadButtonsVisible(pin.length - 1 < 0)

        // Update pin indicators:
        for (i in pinIndicators!!.indices) pinIndicators!![i].isSelected = i <= pin.length - 1
        // Only the newest filled slot animates. For example, "12" selects slots 0 and 1 and
        // animates slot 1.
        if (pin.length > 0) pinIndicators!![pin.length - 1].startAnimation(pinAnimations!![pin.length - 1])

        // Verify pin:
        if (pin.length == 4) {
            // Blocks further input until onError or onComplete clears the flag.
            isVerifying = true
            progressBar?.visibility = View.VISIBLE
            val action = ValidatePinAction<String>(pin)
            // Values emitted by the validation are ignored; only completion or an error decides
            // the outcome.
            val onNext: (String) -> Unit = {}
            // On a rejected PIN, the error indicator views take over the four slots. The recursive
            // updatePinUI call with an empty pin deselects them and shows cancel. Only after that
            // is input unblocked.
            val onError: (Throwable) -> Unit = {

                // Display error message:
                if (textPinError.visibility != View.VISIBLE) textPinError.startAnimation(slideInAnimation)

                // Set error indicators:
                for (i in pinIndicators!!.indices) pinIndicators!![i].visibility = View.GONE
                pinIndicators!![0] = pinIndicatorError0
                pinIndicators!![1] = pinIndicatorError1
                pinIndicators!![2] = pinIndicatorError2
                pinIndicators!![3] = pinIndicatorError3
                for (i in pinIndicators!!.indices) pinIndicators!![i].visibility = View.VISIBLE

                // Reset pin:
                pin = ""
                updatePinUI()
                isVerifying = false
                progressBar?.visibility = View.INVISIBLE
            }
            // On success the fragment removes itself in a new transaction and then notifies the
            // listener.
            val onComplete: () -> Unit = {
                val fragmentManager = activity!!.supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(this@ParentalFragment)
                transaction.commit()
                listener!!.onSuccess()
                isVerifying = false
                progressBar?.visibility = View.INVISIBLE
            }
            // ValidatePinAction is used as the source, lifted with a backpressure buffer and
            // subscribed with the three callbacks. Adding it to the composite lets onDestroyView
            // cancel it.
            subscription?.add(subscribeWith(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(action, rx.internal.operators.OperatorOnBackpressureBuffer.instance<String>())), onNext, onError, onComplete))
            // While the request is pending, cancel is shown instead of erase.
            setPadButtonsVisible(true)
        }
        // Selects slot i when i is below the PIN length; "" selects none and a full PIN selects
        // all four.
        for (i in pinIndicators!!.indices) pinIndicators!![i].isSelected = i <= pin.length - 1
    }
}
