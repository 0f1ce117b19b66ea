/*
 * Builds a leanback settings screen with one row of text cards, one card per entry of a
 * string-array resource, and shows the account email and version text in the layout. Properties
 * are initialized in declaration order during construction, so rootAdapter already backs the
 * fragment when onCreate runs. onCreate fills rootAdapter only while it is still empty, then tells
 * the hosting browse fragment that the data is ready. Clicks are matched by card title against the
 * same array. The first title opens a logout confirmation, and the second and third log an
 * analytics event and open the terms or privacy web page. Each of these screens is added on top
 * and pushed onto the back stack.
 */
package app.tv.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter

import app.tv.CardPresenter
import app.tv.CompactGridPresenter
import app.tv.CustomRowHeaderPresenter
import app.tv.rows.GridRowViewHolder
import app.tv.rows.SettingsRow

import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.tv.activities.MainActivity
import com.braveno.tv.fragments.WebViewFragment
import com.braveno.tv.models.Card

class SettingsFragment2 : RowsSupportFragment() {
    private var settingsRow: GridRowViewHolder? = null
    private var settingsAdapter: ArrayObjectAdapter? = null
    /**
     * Loaded in onCreate from the same array as the card titles, so click matching compares
     * identical strings. While it is null, clicks do nothing.
     */
    private var selectedTitles: Array<String>? = null
    private var settingsHeader: HeaderItem? = null

    /**
     * Lets a hosting BrowseSupportFragment use this rows fragment as its main fragment.
     * getMainFragmentAdapter returns it, and onCreate reports readiness through it.
     */
    private val mainRowsAdapter = BrowseSupportFragment.MainFragmentAdapter(this)

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return mainRowsAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // If super returns no view, the version text is skipped.
        if (view != null) {
            val version = "Version 4.0.15-2197"

            // With a user from getUser, the text is the account line followed by the version on a
            // second line. When getUser returns null, only the version is shown.
            val userManager = UserManager()
            val currentUser = userManager.getUser(context)
            var title = ""
            if (currentUser != null) {
                title = "Mi cuenta: ${currentUser.email}\n"
            }
            title += version

            val settingsTxt = view.findViewById<TextView>(R.id.text_settings_version)
            // If the layout has no such view, nothing is shown.
            if (settingsTxt != null) {
                (settingsTxt as View).visibility = View.VISIBLE
                settingsTxt.text = title
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is set only while rootAdapter is empty, together with the one-time row
        // setup below.
        if (rootAdapter.size() == 0) {
            // Handles primary Navigation for Rows
            setOnItemViewClickedListener(object : BaseOnItemViewClickedListener<Any> {
                override fun onItemClicked(
                    itemViewHolder: Presenter.ViewHolder?,
                    item: Any?,
                    rowViewHolder: RowPresenter.ViewHolder?,
                    row: Any?
                ) {
                    // Every item in this row is a Card, and any other item would throw
                    // ClassCastException.
                    val card = item as Card

                    selectedTitles?.let {
                        activity?.let { act ->
                            try {
                                val fragmentManager = act.supportFragmentManager

                                if (fragmentManager != null) {
                                    // Branches are tried in order, and it[1] and it[2] are read
                                    // only when the earlier titles do not match. The array
                                    // therefore needs at least three entries. A title matching
                                    // none of them does nothing, and if two entries were equal the
                                    // earlier branch would win.
                                    when (card.title) {
                                        it[0] -> {
                                            //Logout alert
                                            val transaction = fragmentManager.beginTransaction()
                                            val logoutDialog = SettingsDialogFragment.newInstance(
                                                getString(R.string.msg_guided_dialog_logout_header),
                                                getString(R.string.msg_guided_dialog_logout_subheader),
                                                null,
                                                "SI",
                                                "NO"
                                            )
                                            // The dialog is added on top and pushed to the back
                                            // stack, so back removes it and returns to this
                                            // screen.
                                            transaction.add(
                                                R.id.layout_fragment_container,
                                                logoutDialog,
                                                SettingsDialogFragment::class.java.simpleName
                                            )
                                            transaction.addToBackStack("DialogFragment")
                                            transaction.commit()
                                        }

                                        // The event records the clicked title as text, together
                                        // with screenTitle, before the terms page opens.
                                        it[1] -> {
                                            //Open Terms and Conditions
                                            //Firing event
                                            BlimAnalytics.fireTVEvent(
                                                SDKFeature.CustomEvent, mapOf(
                                                    "eventType" to CustomEventType.Navigation,
                                                    "eventName" to "navTermsAndConditions",
                                                    "text" to card.title.toString()
                                                ),
                                                screenTitle
                                            )

                                            val transaction = fragmentManager.beginTransaction()
                                            val webviewFragment = WebViewFragment.newInstance(
                                                getString(R.string.title_terms_conditions_fragment),
                                                getString(R.string.path_url_terms_conditions_fragment)
                                            )
                                            // Added rather than replaced, so the settings row
                                            // stays underneath and back returns to it.
                                            transaction.add(
                                                R.id.layout_fragment_container,
                                                webviewFragment,
                                                "WebViewFragment"
                                            )
                                            transaction.addToBackStack("DialogFragment")
                                            transaction.commit()
                                        }

                                        // Same as the terms branch, with the privacy event name,
                                        // title and path.
                                        it[2] -> {
                                            //Open Privacy Policy
                                            //Firing event
                                            BlimAnalytics.fireTVEvent(
                                                SDKFeature.CustomEvent, mapOf(
                                                    "eventType" to CustomEventType.Navigation,
                                                    "eventName" to "navPrivacyPolicy",
                                                    "text" to card.title.toString()
                                                ),
                                                screenTitle
                                            )

                                            val transaction = fragmentManager.beginTransaction()
                                            val webviewFragment = WebViewFragment.newInstance(
                                                getString(R.string.title_privacy_fragment),
                                                getString(R.string.path_url_privacy_fragment)
                                            )
                                            transaction.add(
                                                R.id.layout_fragment_container,
                                                webviewFragment,
                                                "WebViewFragment"
                                            )
                                            transaction.addToBackStack("DialogFragment")
                                            transaction.commit()
                                        }
                                    }
                                }
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
        }

        // A new card adapter and row are built on every onCreate, but they are added to
        // rootAdapter below only while it is empty.
        val cardPresenter = CardPresenter(activity?.applicationContext, 18)
        settingsAdapter = ArrayObjectAdapter(cardPresenter)

        settingsHeader = HeaderItem(-1, getString(R.string.tv_title_menu_settings))

        settingsRow = settingsAdapter?.let { GridRowViewHolder(settingsHeader, it) }

        if (rootAdapter.size() == 0) {
            if (rootAdapter.size() == 0) {
                // Settings card row
                settingsCardRow.category = settingsHeader?.name ?: ""
                // Kept so the click handler can match card titles against exactly these strings.
                selectedTitles =
                    resources.getStringArray(R.array.array_title_cards_settings_fragment)
                val cardList: MutableList<Card> = ArrayList()
                // Creates one TEXT card per title, in array order. The cards are stored in
                // settingsCardRow and then copied into settingsAdapter.
                for (title in selectedTitles!!) {
                    Card().apply {
                        type = Card.Type.TEXT
                        this.title = title
                        cardList.add(this)
                    }
                }
                settingsCardRow.cards = cardList

                settingsCardRow.cards?.forEach { card ->
                    settingsAdapter?.add(card)
                }

                // rootAdapter holds only this single settings row.
                rootAdapter.add(settingsRow)
            }
            // Skipped when no host is attached to the adapter.
            mainRowsAdapter.fragmentHost?.notifyDataReady(mainRowsAdapter)
        }


        // The cast throws ClassCastException unless the host is a MainActivity.
        val activity = activity as MainActivity
        activity.refreshKeyHandler()
    }

    private var settingsCardRow = SettingsRow()

    val screenTitle = "Settings Screen"

    /**
     * Shows a single row with shadows and the select effect turned off.
     */
    private val settingsConfig = CompactGridPresenter(1).apply {
        setNumRows(1)
        shadowEnabled = false
        selectEffectEnabled = false

        headerPresenter = CustomRowHeaderPresenter(false, true)
    }

    private val rootAdapter = ArrayObjectAdapter(settingsConfig)

    /**
     * Runs after the property initializers above it, so rootAdapter exists before it is set as the
     * fragment's adapter.
     */
    init {
        adapter = rootAdapter
    }

}
