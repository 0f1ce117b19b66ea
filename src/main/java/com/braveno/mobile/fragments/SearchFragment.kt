/*
 * Hosts a search screen that moves a results view between two containers, the search-list frame
 * and the search frame, and starts searches through SearchPageViewModel from typed text, the
 * keyboard search action or a search deep link. The view model is built in onCreateView with this
 * fragment as its ViewContainer: attachView places a view in the list frame, detachView places one
 * in the search frame, refresh shows the progress overlay and clear hides it and goes back.
 * setupSearchInput wires the input once per view, from either onViewCreated or
 * onViewStateRestored. The query survives recreation through the saved state bundle, and bottom
 * padding follows the window inset plus a cast mini player when one is showing.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding.widget.TextViewBeforeTextChangeEvent

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import callbacks.ToolbarController
import com.braveno.R
import com.braveno.common.utils.DeepLinkManager
import com.braveno.mobile.viewmodel.SearchPageViewModel
import com.braveno.mobile.views.CustomSearchEditText
import app.ui.lifecycle.ViewContainer
import app.player.PlayerControls
import utils.DimensionUtils
import java.util.concurrent.TimeUnit

class SearchFragment : Fragment(), ViewContainer {

    /**
     * Last searched or deep-linked text; its presence under "query" in the saved bundle decides
     * which lifecycle callback sets up the input.
     */
    private var query: String? = null
    /**
     * Limit for the next debounced search; a deep link may change it, and the debounced subscriber
     * resets it to 48 after one use, so a deep-link limit reaches only the first debounced search.
     */
    private var searchLimit: Int = 48
    private var viewModel: SearchPageViewModel? = null
    private var toolbarListener: ToolbarController? = null
    /**
     * Bottom window inset in pixels, added to any mini-player padding in setBottomPadding and
     * copied to the view model once after the first layout.
     */
    @JvmField var bottomInset = 0

    /**
     * The bound views are nulled in onDestroyView, so every use goes through a null check or safe
     * call.
     */
    @JvmField
    @BindView(R.id.frameLayout_search_list)
    internal var frameLayoutSearchList: FrameLayout? = null
    @JvmField
    @BindView(R.id.frameLayout_search)
    internal var frameLayoutSearch: FrameLayout? = null
    @JvmField
    @BindView(R.id.linearLayout_header)
    internal var linearLayoutHeader: LinearLayout? = null
    @JvmField
    @BindView(R.id.button_clear_search)
    internal var buttonClearSearch: ImageButton? = null
    @JvmField
    @BindView(R.id.edit_text_custom_search_input)
    internal var editTextCustomSearchInput: CustomSearchEditText? = null
    @JvmField
    @BindView(R.id.relativeLayout_progress)
    internal var progressView: RelativeLayout? = null

    /**
     * Moves the given view into the list frame, then consumes a pending SEARCH deep link that
     * carries a "q" parameter.
     */
    override fun attachView(view: ViewGroup) {
        showProgress(View.GONE)
        // A view that still has a parent cannot be added to another; addView would throw
        // IllegalStateException.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        frameLayoutSearchList?.removeAllViews()
        frameLayoutSearchList?.addView(view)
        frameLayoutSearchList?.visibility = View.VISIBLE
        val b = DeepLinkManager.params
        if (DeepLinkManager.currentType === DeepLinkManager.DeepLinkType.SEARCH) {
            if (b.containsKey("q")) {
                // Resetting before reading the params keeps a later attach from handling the same
                // link again.
                DeepLinkManager.reset()
                // A limit value that is not a whole number string falls back to 48.
                searchLimit = if (b.containsKey("limit")) {
                    (b["limit"] as? String)?.toIntOrNull() ?: 48
                } else {
                    48
                }
                // Setting the text fires the text-change streams once setupSearchInput has
                // subscribed, so "jazz" (4 characters) searches after the debounce while "pop" (3
                // characters) needs the direct call below.
                query = b["q"] as String
                editTextCustomSearchInput?.setText(query)
                // The list frame was made visible at the start of this method, so this runs
                // whenever it is still bound, sliding it down and showing the search frame.
                if (null != frameLayoutSearchList
                    && frameLayoutSearchList!!.visibility == View.VISIBLE
                ) {
                    val bottomDown = AnimationUtils.loadAnimation(
                        context, R.anim.slide_down_to_bottom
                    )
                    frameLayoutSearchList?.startAnimation(bottomDown)
                    frameLayoutSearchList?.visibility = View.GONE
                    frameLayoutSearch?.visibility = View.VISIBLE
                }
                // Short queries are not picked up by the debounced text watcher, so search directly
                if (null != query && query!!.length <= 3) {
                    viewModel?.startSearch(query, limit = searchLimit)
                }
            }
        }
    }

    /**
     * The host must implement PlayerControls, whose getSource() supplies the toolbar controller
     * used in setupSearchInput; any other host fails with ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PlayerControls) {
            toolbarListener = context.getSource()
        } else {
            throw ClassCastException("$context must implement ToolbarListener.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        if (null != bundle) {
            bundle.getInt("searchId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        ButterKnife.bind(this, view)
        viewModel = SearchPageViewModel(activity, this@SearchFragment)
        // Posting waits for the first layout pass, so the header height and the list frame's width
        // and height are measured instead of 0.
        frameLayoutSearchList?.post {
            setBottomPadding(0)
            updateMiniPlayerPadding()
            viewModel?.onCreateView()
            viewModel?.bottomPadding = bottomInset
            frameLayoutSearchList?.let {
                viewModel?.defaultTabIndex = it.height
                viewModel?.spanCount = it.width
            }
        }
        return view
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the mini-player listener and recomputes padding, since the player may have
        // appeared or hidden while paused.
        updateMiniPlayerPadding()
    }

    /**
     * Drops view references and tears down the view model; a new one is built in the next
     * onCreateView.
     */
    override fun onDestroyView() {
        frameLayoutSearch = null
        linearLayoutHeader = null
        editTextCustomSearchInput = null
        buttonClearSearch = null
        frameLayoutSearchList = null
        frameLayoutSearch = null
        progressView = null
        viewModel?.onDestroy()
        viewModel = null
        super.onDestroyView()
    }

    /**
     * Only a non-null query is saved, so the "query" key marks a search to restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (null != query) {
            outState.putString("query", query)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewStateRestored runs after this and calls setupSearchInput when a query was saved,
        // so the input is set up exactly once per view.
        if (savedInstanceState?.containsKey("query") != true) {
            setupSearchInput()
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("query")) {
                query = savedInstanceState.getString("query")
                setupSearchInput()
            }
        }
    }

    /**
     * Hides progress and hands navigation to the activity's back handling.
     */
    override fun clear() {
        showProgress(View.GONE)
        activity?.onBackPressed()
    }

    /**
     * Same reparenting as attachView but into the search frame; the list frame's visibility is
     * left as it is.
     */
    override fun detachView(view: ViewGroup) {
        showProgress(View.GONE)
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        frameLayoutSearch?.removeAllViews()
        frameLayoutSearch?.addView(view)
        frameLayoutSearch?.visibility = View.VISIBLE
    }

    /**
     * Only shows the progress overlay; attachView, detachView and clear hide it again.
     */
    override fun refresh() {
        showProgress(View.VISIBLE)
    }

    /**
     * Finds the cast mini player by tag, registers a listener so padding follows its visibility,
     * and applies its current state; any exception is swallowed, leaving padding unchanged.
     */
    private fun updateMiniPlayerPadding() {
        try {
            activity?.let {
                val fragment = it.supportFragmentManager
                    .findFragmentByTag(getString(R.string.tag_cast_mini_player))
                if (fragment is BlimCastMiniPlayerFragment) {
                    fragment.visibilityListener = object : BlimCastMiniPlayerFragment.VisibilityListener {
                        override fun onVisibilityChanged(isShowing: Boolean) {
                            setBottomPadding(
                                if (isShowing) DimensionUtils.dpToPx(72)
                                else 0
                            )
                        }
                    }
                    // Example: inset 48 px, player visible, 72 dp at density 2 gives 144 px, so
                    // bottom padding becomes 192 px.
                    setBottomPadding(if (fragment.isPlayerVisible()) DimensionUtils.dpToPx(72) else 0)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSearchInput() {
        val actionBarBackground = activity?.findViewById<View>(R.id.action_bar_background)
        actionBarBackground?.alpha = 0f
        toolbarListener?.reset()

        // Keyboard back with empty text and a hidden list frame slides the list back up and
        // empties the search frame, the same transition as an empty search action.
        editTextCustomSearchInput?.mOnImeBack = {
            if (null != editTextCustomSearchInput && editTextCustomSearchInput!!.text
                    .toString().isEmpty() && (null == frameLayoutSearchList || frameLayoutSearchList!!.visibility != View.VISIBLE)
            ) {
                val bottomUp = AnimationUtils.loadAnimation(
                    context, R.anim.slide_up_from_bottom
                )
                frameLayoutSearchList?.startAnimation(bottomUp)
                frameLayoutSearchList?.visibility = View.VISIBLE
                frameLayoutSearch?.visibility = View.GONE
                frameLayoutSearch?.removeAllViews()
            }
        }
        // Putting the cursor at the end lets restored or deep-linked text be continued.
        editTextCustomSearchInput?.let { editText ->
            editText.setSelection(editText.text.length)
            // Returning false leaves the IME free to run its default handling after these checks.
            editText.setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (view.text.toString().isEmpty()) {
                        hideKeyboard(this)
                        if (null == frameLayoutSearchList
                            || frameLayoutSearchList!!.visibility != View.VISIBLE
                        ) {
                            val bottomUp =
                                AnimationUtils.loadAnimation(
                                    context, R.anim.slide_up_from_bottom
                                )
                            frameLayoutSearchList?.startAnimation(bottomUp)
                            frameLayoutSearchList?.visibility = View.VISIBLE
                            frameLayoutSearch?.visibility = View.GONE
                            frameLayoutSearch?.removeAllViews()
                        }
                    }
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // No length check or limit argument here, so even "ab" searches on the search
                    // key.
                    if (view.text.toString().isNotEmpty()) {
                        query = view.text.toString()
                        hideKeyboard(this)
                        viewModel?.startSearch(query)
                    }
                }
                false
            }

            // Together these keep the trailing clear icon in step: it is added when a change
            // replaces no characters and removed when the text ends up empty.
            RxTextView.beforeTextChangeEvents(editText)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SearchStateIconListener(editText))

            RxTextView.afterTextChangeEvents(editText)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SearchTextChangeListener(editText))

            // Debounce typed text by 1500 ms before searching
            val textChanges = RxTextView.textChanges(editText)
            // Each new text restarts a 1500 ms timer on the computation scheduler and only the
            // last text of a pause is emitted; textChanges also emits the current text on
            // subscribe, so a restored query longer than three characters searches 1500 ms after
            // setup.
            rx.Observable.unsafeCreate(
                rx.internal.operators.OnSubscribeLift(
                    rx.Observable.OnSubscribe<CharSequence> { textChanges.unsafeSubscribe(it) },
                    rx.internal.operators.OperatorDebounceWithTime<CharSequence>(1500L, TimeUnit.MILLISECONDS, rx.schedulers.Schedulers.computation())
                )
            )
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { text ->
                    if ((text as CharSequence).length > 3) {
                        // Example: typing "rock" and pausing searches "rock"; stopping at "roc"
                        // never searches through this path.
                        query = text.toString()
                        viewModel?.startSearch(query, limit = searchLimit)
                        searchLimit = 48
                    }
                }

            editText.setOnTouchListener(SearchTouchListener(editText, this))
        }
        buttonClearSearch?.let { imageView ->
            RxView.clicks(imageView).subscribe {
                editTextCustomSearchInput?.setText("")
            }
        }
    }

    /**
     * Posts to the UI thread so callers on any thread may use it; progressView is checked inside
     * the runnable because it may be nulled before it runs, and nothing happens when the activity
     * is null.
     */
    private fun showProgress(visible: Int) {
        try {
            activity?.runOnUiThread {
                if (null != progressView) {
                    progressView!!.visibility = visible
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Top padding equals the header's current height, 0 if it is unbound or not yet laid out;
     * bottom padding is inset plus extra.
     */
    private fun setBottomPadding(extra: Int) {
        frameLayoutSearch?.setPadding(
            0, linearLayoutHeader?.height ?: 0, 0, bottomInset + extra
        )
    }

    class SearchTouchListener(
        private val editText: CustomSearchEditText,
        private val fragment: SearchFragment
    ) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            // compoundDrawables[2] is the right-hand drawable. Example: width 1000 px, drawable 48
            // px, 16 dp at density 2 is 32 px, so a release at x >= 920 counts as a clear tap.
            if (event?.action == MotionEvent.ACTION_UP) {
                // Touch on the trailing (clear) drawable
                if (editText.compoundDrawables[2] != null
                    && event.x >= editText.width - editText
                        .compoundDrawables[2]!!.bounds.width() -
                    DimensionUtils.dpToPx(16)
                ) {
                    editText.setText("")
                    fragment.frameLayoutSearch?.removeAllViews()
                    return false
                }
                // A tap elsewhere swaps the visible list frame for the search frame.
                if (fragment.frameLayoutSearchList?.visibility == View.VISIBLE) {
                    val bottomDown = AnimationUtils.loadAnimation(
                        fragment.context, R.anim.slide_down_to_bottom
                    )
                    fragment.frameLayoutSearchList?.startAnimation(bottomDown)
                    fragment.frameLayoutSearchList?.visibility = View.GONE
                    fragment.frameLayoutSearch?.visibility = View.VISIBLE
                }
            }
            // Returning false lets the edit text still handle the touch for focus and cursor
            // placement.
            return false
        }

    }

    /**
     * count() is the number of characters about to be replaced, so 0 means a pure insertion; the
     * cast fails for any other event type.
     */
    class SearchStateIconListener<T>(
        private val editText: CustomSearchEditText
    ) : rx.functions.Action1<T?> {

        override fun call(t: T?) {
            if ((t as TextViewBeforeTextChangeEvent).count() == 0) {
                editText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_search_v2, 0, R.drawable.ic_clear_search, 0
                )
            }
        }

    }

    /**
     * Shows only the search icon once the text after a change is empty.
     */
    class SearchTextChangeListener<T>(
        private val editText: CustomSearchEditText
    ) : rx.functions.Action1<T?> {

        override fun call(t: T?) {
            val text = (t as TextViewAfterTextChangeEvent).editable()
            if (text.isEmpty()) {
                editText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_search_v2, 0, 0, 0
                )
            }
        }

    }

    companion object {

        const val INITIAL_LIMIT = 0

        /**
         * Does nothing when the fragment is not added or the input is unbound; the input's window
         * token identifies the keyboard's window.
         */
        private fun hideKeyboard(fragment: SearchFragment) {
            if (fragment.isAdded) {
                val imm = fragment.activity?.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager?
                if (null != fragment.editTextCustomSearchInput) {
                    imm?.hideSoftInputFromWindow(
                        fragment.editTextCustomSearchInput!!.windowToken, 0
                    )
                }
            }
        }

    }

}
