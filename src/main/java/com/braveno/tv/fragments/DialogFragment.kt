/*
 * Abstract fragment that inflates a dialog layout, binds its views and fills them from nullable
 * text and callback properties, which must be set before the view is created. onViewCreated hides
 * each text view or fixed button whose text is null. The two fixed buttons get Rx click
 * subscriptions held in one composite that is cleared when the view is destroyed. One button is
 * built per item text, and its click runs the item callback at the same index. Subclasses can hook
 * onDialogDestroy, which runs after the fragment's own onDestroy.
 */
package com.braveno.tv.fragments

import com.jakewharton.rxbinding.view.RxView

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R

abstract class DialogFragment() : Fragment() {
  @BindView(R.id.imageViewAsset)
  lateinit var imageViewAsset: ImageView

  @BindView(R.id.imageViewMask)
  lateinit var imageViewMask: ImageView

  @BindView(R.id.mainTextView)
  lateinit var mainTextView: TextView

  @BindView(R.id.contentTextView)
  lateinit var contentTextView: TextView

  @BindView(R.id.detailTextView)
  lateinit var detailTextView: TextView

  @BindView(R.id.firstButton)
  lateinit var firstButton: Button

  @BindView(R.id.secondButton)
  lateinit var secondButton: Button

  @BindView(R.id.buttonContainer)
  lateinit var buttonContainer: LinearLayout

  var mainText: String? = null

  var firstButtonText: String? = null

  var secondButtonText: String? = null

  var contentText: String? = null

  var detailText: String? = null

  var itemTexts: ArrayList<String>? = null

  var itemActions: ArrayList<DialogCallback>? = null

  var itemButtons: ArrayList<Button>? = null

  var firstAction: DialogCallback? = null

  var secondAction: DialogCallback? = null

  val subscriptions = rx.subscriptions.CompositeSubscription()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.tv_fragment_dialog, container, false)

    // Binding must happen here, before onViewCreated reads the lateinit views; accessing them
    // unbound would throw.
    ButterKnife.bind(this, view)

    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // clear unsubscribes the button clicks but keeps the composite reusable, so a later
    // onViewCreated can add fresh subscriptions for the new views.
    subscriptions.clear()
  }

  open fun onDialogDestroy() {

  }

  override fun onDestroy() {
    super.onDestroy()

    onDialogDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    mainTextView.text = mainText

    if (contentText != null) {
      contentTextView.text = contentText
    } else {
      contentTextView.visibility = View.GONE
    }

    if (detailText != null) {
      detailTextView.text = detailText
    } else {
      detailTextView.visibility = View.GONE
    }

    if (firstButtonText != null) {
      // The first button takes focus when shown, but item buttons take it over when present
      // because their requestFocus runs later.
      firstButton.requestFocus()
      firstButton.text = firstButtonText
      subscriptions.add(RxView.clicks(firstButton).subscribe {
        firstAction?.onAction()
      })
    } else {
      firstButton.visibility = View.GONE
    }

    if (secondButtonText != null) {
      secondButton.text = secondButtonText
      subscriptions.add(RxView.clicks(secondButton).subscribe {
        secondAction?.onAction()
      })
    } else {
      secondButton.visibility = View.GONE
    }

    // A fresh button list is built on each view creation; buttonContainer is passed only as layout
    // parent, since attachToRoot is false and buttons are added below.
    if (itemTexts != null && itemTexts!!.isNotEmpty()) {
      itemButtons = arrayListOf()

      for ((index, itemText) in itemTexts!!.withIndex()) {
        val button = layoutInflater.inflate(R.layout.tv_button_selection, buttonContainer, false) as Button
        button.text = itemText
        button.setOnClickListener(DialogItemClickListener(index, this))

        itemButtons?.add(button)
      }
    }

    if (itemButtons != null && itemButtons!!.isNotEmpty()) {
      for (button in itemButtons!!) {
        buttonContainer.addView(button)
      }

      // With item texts A and B, two buttons are added in order and the one for A gets focus.
      itemButtons!![0].requestFocus()
    }
  }

  private class DialogItemClickListener constructor(private val index: Int, private val fragment: DialogFragment) : View.OnClickListener {
    override fun onClick(view: View) {
      // Indexes past the end of itemActions are ignored, so with three texts and two actions the
      // third button does nothing.
      if (fragment.itemActions != null && index < fragment.itemActions!!.size) {
        fragment.itemActions!![index].onAction()
      }
    }
  }

  /**
   * Callbacks extend Parcelable, so every implementation must be parcelable too.
   */
  interface DialogCallback : Parcelable {
    fun onAction()
  }
}
