/*
 * Builds the row view holder for the search screen's details presenter and wires its views into
 * the SearchFragment. After the superclass creates the holder, it stores the root layout, search
 * field and no-results text on the fragment. It then attaches an editor-action listener and
 * subscribes to focus changes of the search field. Focus events go to FocusChangeCallback, which
 * acts through the fragment's handler and row selection.
 */
package app.tv.screens

import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter as s_2
import androidx.leanback.widget.Presenter as v0_2
import app.tv.VoiceSearchPresenter
import com.braveno.R
import com.braveno.tv.fragments.SearchFragment
import com.jakewharton.rxbinding.view.RxView
import rx.functions.Action1 as b_2

class SearchViewHolderFactory(val fragment: SearchFragment,
                              voiceSearchPresenter: VoiceSearchPresenter,
                              delegate: v0_2
                              ) : s_2(delegate) {

    override fun createRowViewHolder(parent: ViewGroup): c1_2.ViewHolder {
        val newHolder = super.createRowViewHolder(parent)
        fragment.rootLayout = newHolder.view.findViewById(R.id.details_root) as FrameLayout
        // Sets the root to full width and 535 pixels high, since LayoutParams sizes are in pixels.
        fragment.rootLayout?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 535)
        fragment.searchText = newHolder.view.findViewById(R.id.edit_search) as EditText
        fragment.noResultsView = newHolder.view.findViewById(R.id.text_search_info) as TextView

        val searchText = fragment.searchText
        if (searchText != null) {
            searchText.isFocusable = false

            fragment.editorActionListener = object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Blank text never starts a search.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (v.text.toString() != "") {
                            fragment.initiateSearch(v.text.toString())
                        }
                    }
                    if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                        fragment.activity?.onBackPressed()
                    }
                    // Returning false leaves the action unconsumed, so the default editor handling
                    // still runs.
                    return false
                }
            }
            searchText.setOnEditorActionListener(fragment.editorActionListener)
            searchText.isFocusable = true
            // The subscription is kept in the fragment's disposables so it can be disposed with
            // them; if that collection is null, the subscription is not tracked.
            fragment.disposables?.add(RxView
                    .focusChanges(searchText)
                    .subscribe(FocusChangeCallback<Any>(searchText, this))
            )
        }

        return newHolder
    }


    /**
     * Gaining focus posts FocusGainedTask on the fragment's handler after 200 ms, and nothing is
     * posted if the handler is null. Losing focus selects position 1.
     */
    class FocusChangeCallback<T>(val editText: EditText, val factory: SearchViewHolderFactory) : b_2<Any> {

        override fun call(t: Any) {
            if(t as Boolean) {
                factory.fragment.handler?.postDelayed(FocusGainedTask(this@FocusChangeCallback), 200)
                return
            }
            factory.fragment.setSelectedPosition(1)
        }
    }
}
