/*
 * Shows a PIN prompt for a parentally rated asset and validates the PIN before playback. The asset
 * travels as Gson JSON in shared preferences, and only the preference key goes in the arguments.
 * Each text change animates one of four indicator dots, whose animation start redraws every dot. A
 * four-digit entry or the IME send action runs the p1_2 action through pinCallback: completion
 * opens PlayerActivity, and an error shows a banner, turns the dots red, then clears the field.
 * The subscriptions composite is rebuilt for each view and unsubscribed in onDestroyView.
 */
package com.braveno.tv.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.PlayerActivity


import api.actions.ValidatePinAction as p1_2
import rx.subscribeObserver

class ParentalFragment: Fragment() {

  companion object {

    val defaultIndex = 0

    /**
     * Only the preference key name "assetKeyId" goes into the bundle, not the asset. Because that
     * key is fixed, a later call overwrites the asset stored by an earlier one.
     */
    fun newInstance(asset: Asset, playbackShortCut: Boolean): ParentalFragment {
      val args = Bundle()
      val key = com.google.gson.Gson().toJson(asset)

      LocalPrefManager.saveString("assetKeyId", key, "blimPrefs")
      args.putString("assetId", "assetKeyId")
      args.putBoolean("playbackShortCut", playbackShortCut)
      val fragment = ParentalFragment()
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Stays null when the preference lookup yields an empty string.
   */
  var asset: Asset? = null
  var playbackShortcut = false
  var slideInAnimation: Animation? = null
  var slideOutAnimation: Animation? = null
  /**
   * The animation at index i drives pin indicator i.
   */
  var indicatorAnimations: MutableList<Animation>? = null

  var subscriptions: rx.subscriptions.CompositeSubscription? = null
  @BindView(R.id.edit_text_parental_pin_input)
  lateinit var editTextPinInput: EditText
  @BindView(R.id.text_asset_title)
  lateinit var textAssetTitle: TextView
  @BindView(R.id.text_parental_rating)
  lateinit var textParentalRating: TextView
  @BindView(R.id.text_age_category)
  lateinit var textAgeCategory: TextView
  @BindView(R.id.view_pin_indicator_default_0)
  lateinit var pinIndicatorDefault0: View
  @BindView(R.id.view_pin_indicator_default_1)
  lateinit var pinIndicatorDefault1: View
  @BindView(R.id.view_pin_indicator_default_2)
  lateinit var pinIndicatorDefault2: View
  @BindView(R.id.view_pin_indicator_default_3)
  lateinit var pinIndicatorDefault3: View
  @BindView(R.id.text_pin_error)
  lateinit var textPinError: TextView


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      if (it.containsKey("assetId")) {
        // The argument is a key name that is looked up in the "blimPrefs" shared preferences. A
        // missing Blim instance, missing preferences or a missing entry all give "", which leaves
        // asset null.
        arguments?.getString("assetId")?.apply {
          val assetKey = Blim.instance?.let { blim ->
            blim.getSharedPreferences("blimPrefs", 0)?.let { prefs ->
              prefs.getString(this, "")
            }
          } ?: ""

          if (assetKey.isNotEmpty()) asset = com.google.gson.Gson().fromJson(assetKey, Asset::class.java)
        }
      }
      // Defaults to false when the argument is absent.
      playbackShortcut = it.getBoolean("playbackShortCut")
    }
    subscriptions = rx.subscriptions.CompositeSubscription()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.tv_fragment_parental, container, false)
    ButterKnife.bind(this, view)
    return view
  }

  /**
   * The keyboard is hidden while views are still bound. Unsubscribing stops text-change and
   * validation events from reaching the views afterwards.
   */
  override fun onDestroyView() {
    hideKeyboard()
    subscriptions?.unsubscribe()
    subscriptions = null
    slideInAnimation = null
    slideOutAnimation = null
    indicatorAnimations?.clear()
    indicatorAnimations = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // onDestroyView nulls the composite, and a view recreated from the back stack reaches here
    // without passing through onCreate again.
    if (subscriptions == null) subscriptions = rx.subscriptions.CompositeSubscription()

    // Finds the first permitted-rating group whose ratings list contains the asset's rating,
    // ignoring case, and shows that group's title. For example, rating "B15" matches a group
    // listing "b15". With no match the text is empty.
    asset?.let { asset ->
      asset.parentalRating?.permittedRating?.let { rating ->
        val permittedRating = DataManager.getInstance().deviceConfig.permittedRatings?.find {
          it.ratings?.find { it.equals(rating, true) } != null
        }
        textAgeCategory.text = permittedRating?.title ?: ""
      }
    }
    textParentalRating.text = asset?.parentalRating?.permittedRating ?: ""
    textAssetTitle.text = asset?.titleEditorial ?: ""

    // Animations are loaded only while attached to an activity. Otherwise they stay null and
    // startAnimation calls receive null.
    activity?.applicationContext?.let { applicationContext ->
      slideInAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_from_top)
      // The banner becomes visible when slide-in starts and invisible when slide-out ends. Its
      // visibility therefore serves as the "error shown" flag checked elsewhere.
      slideInAnimation?.setAnimationListener(object: Animation.AnimationListener {
        override fun onAnimationRepeat(p0: Animation?) { }
        override fun onAnimationEnd(p0: Animation?) { }
        override fun onAnimationStart(p0: Animation?) { textPinError.visibility = View.VISIBLE }
      })

      slideOutAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_out_to_top)
      slideOutAnimation?.setAnimationListener(object: Animation.AnimationListener {
        override fun onAnimationRepeat(p0: Animation?) { }
        override fun onAnimationEnd(p0: Animation?) { textPinError.visibility = View.INVISIBLE }
        override fun onAnimationStart(p0: Animation?) { }
      })

      // indicator animations
      indicatorAnimations = ArrayList(4)
      // Each indicator gets its own scale animation instance, and starting any of them redraws all
      // four dots from the current text length.
      for (i in 0..3) {
        val anim = AnimationUtils.loadAnimation(applicationContext, R.anim.scale_down_20)
        anim.setAnimationListener(object: Animation.AnimationListener {
          override fun onAnimationRepeat(p0: Animation?) {}
          override fun onAnimationEnd(p0: Animation?) {}
          override fun onAnimationStart(p0: Animation?) {
            updatePinIndicators()
          }

        })
        indicatorAnimations?.add(anim)
      }
    }

    subscriptions?.apply {
      add(com.jakewharton.rxbinding.widget.RxTextView.textChanges(editTextPinInput)
          .subscribe(object : rx.functions.Action1<CharSequence> {
            override fun call(t: CharSequence?) {
              val currentCount = editTextPinInput.text.toString().length
              // Clearing the field normally resets the dots, but not while the error banner shows,
              // so the red dots set by onError survive the clear.
              if (currentCount == 0) {
                if (textPinError.visibility != View.VISIBLE) {
                  this@ParentalFragment.updatePinIndicators()
                }
              } else {
                // A length of n from 1 to 4 animates indicator n-1. For example, deleting from 3
                // digits to 2 replays indicator 1, whose redraw turns dot 2 back to disabled.
                // Lengths above 4 match no branch.
                indicatorAnimations?.apply {
                  when (currentCount) {
                    1 -> {
                      pinIndicatorDefault0.startAnimation(get(currentCount - 1))
                      // Typing the first digit after an error slides the banner out.
                      if (textPinError.visibility == View.VISIBLE)
                        textPinError.startAnimation(slideOutAnimation)
                    }
                    2 -> pinIndicatorDefault1.startAnimation(get(currentCount - 1))
                    3 -> pinIndicatorDefault2.startAnimation(get(currentCount - 1))
                    4 -> pinIndicatorDefault3.startAnimation(get(currentCount - 1))
                  }
                }
              }
            }
          }))
    }
    // The send action validates whatever has been typed, of any length. It returns true only for
    // IME_ACTION_SEND, so other actions keep their default handling.
    editTextPinInput.setOnEditorActionListener { view, action, event ->
      var consumed = false
      if (action == EditorInfo.IME_ACTION_SEND) {
        subscriptions?.let{
          val pin = getPinInput().text.toString()
          it.add(rx.Observable.create(p1_2<String>(pin)).subscribeObserver(pinCallback))
        }
        consumed = true
      }
      consumed
    }
    showKeyboard()
  }

  fun getPinInput(): EditText {
    return editTextPinInput
  }

  fun getPinError(): TextView {
    return textPinError
  }

  /**
   * The input type is cleared at once. The soft keyboard is hidden 100 ms later for whichever view
   * then has focus in the activity.
   */
  fun hideKeyboard() {
    editTextPinInput.inputType = 0
    editTextPinInput.postDelayed(object:Runnable {
      override fun run() {
        activity?.currentFocus?.let { view ->
          (activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.let { imm ->
            imm.hideSoftInputFromWindow(
                view.windowToken,
                0
            )
          }
        }
      }
    }, 100)
  }

  /**
   * After focusing the field with a phone input type, a synthetic down/up touch at (0,0) is
   * dispatched 100 ms later. The dispatch results are ignored.
   */
  fun showKeyboard() {
    editTextPinInput.inputType = InputType.TYPE_CLASS_PHONE
    editTextPinInput.requestFocus()

    // Workaround to popup the keyboard
    editTextPinInput.postDelayed(object:Runnable {
      override fun run() {
        val dispatchTouchEvent = getPinInput().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val dispatchTouchEvent2 = getPinInput().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
      }
    }, 100)
  }

  /**
   * With n characters, the first n dots get the enabled drawable and the rest get the disabled
   * one. Counts above 4 leave the dots unchanged.
   */
  fun updatePinIndicators() {
    val count = editTextPinInput.text.toString().length
    activity?.applicationContext?.apply {
      val disabled = getDrawable(R.drawable.tv_pin_indicator_disabled)
      val enabled = getDrawable(R.drawable.tv_pin_indicator_enabled)
      when (count) {
        4 -> {
          pinIndicatorDefault0.background = enabled
          pinIndicatorDefault1.background = enabled
          pinIndicatorDefault2.background = enabled
          pinIndicatorDefault3.background = enabled
        }
        3 -> {
          pinIndicatorDefault0.background = enabled
          pinIndicatorDefault1.background = enabled
          pinIndicatorDefault2.background = enabled
          pinIndicatorDefault3.background = disabled
        }
        2 -> {
          pinIndicatorDefault0.background = enabled
          pinIndicatorDefault1.background = enabled
          pinIndicatorDefault2.background = disabled
          pinIndicatorDefault3.background = disabled
        }
        1 -> {
          pinIndicatorDefault0.background = enabled
          pinIndicatorDefault1.background = disabled
          pinIndicatorDefault2.background = disabled
          pinIndicatorDefault3.background = disabled
        }
        0 -> {
          pinIndicatorDefault0.background = disabled
          pinIndicatorDefault1.background = disabled
          pinIndicatorDefault2.background = disabled
          pinIndicatorDefault3.background = disabled
        }
      }
    }
    // Reaching four characters hides the keyboard and starts validation. This still happens when
    // no context was available for drawing.
    if (count == 4) {
      hideKeyboard()
      subscriptions?.let{
        val pin = editTextPinInput.text.toString()
        it.add(rx.Observable.create(p1_2<String>(pin)).subscribeObserver(pinCallback))
      }
    }
  }

  /**
   * Success is signalled by onCompleted and failure by onError. The emitted String values are not
   * used.
   */
  val pinCallback = object: rx.Observer<String> {
    override fun onCompleted() {
      val args = Bundle()
      // Re-saves the asset under the same fixed key, because PlayerActivity receives only the key
      // name and the shortcut flag.
      val key = com.google.gson.Gson().toJson(asset)

      LocalPrefManager.saveString("assetKeyId", key, "blimPrefs")
      args.putString("assetId", "assetKeyId")
      args.putBoolean("playbackShortCut", playbackShortcut)

      activity?.let {
        val intent = Intent(it.baseContext, PlayerActivity::class.java).apply { putExtras(args) }
        it.startActivityForResult(intent, 10101)
        // Leaves the PIN screen after launching the player: it pops the back stack, or finishes
        // the activity when there is nothing to pop.
        if(!it.supportFragmentManager.popBackStackImmediate())
          it.finish()
      }
    }

    override fun onError(e: Throwable?) {
      // The slide-in runs only if the banner is not already showing, which avoids replaying it on
      // repeated failures.
      if (textPinError.visibility != View.VISIBLE) {
        textPinError.startAnimation(slideInAnimation)
      }

      activity?.applicationContext?.apply {
        val errorPinIndicator = getDrawable(R.drawable.tv_pin_indicator_error)
        pinIndicatorDefault0.background = errorPinIndicator
        pinIndicatorDefault1.background = errorPinIndicator
        pinIndicatorDefault2.background = errorPinIndicator
        pinIndicatorDefault3.background = errorPinIndicator
      }
      // After 1750 ms the field is cleared and the keyboard reopens. The clear fires a length-0
      // text change, which keeps the red dots because the banner is visible.
      editTextPinInput.postDelayed(object: Runnable {
        override fun run() {
          editTextPinInput.setText("")
          showKeyboard()
        }
      }, 1750)
    }

    override fun onNext(t: String?) {
    }

  }

}
