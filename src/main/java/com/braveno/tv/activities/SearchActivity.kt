/*
 * Shows results for the term in the "search" extra. If no term is present, the activity finishes
 * at once; otherwise a results fragment gets the term as its own "search" argument and replaces
 * the content of the search container.
 */
package com.braveno.tv.activities

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.braveno.R
import com.braveno.tv.fragments.PersonSearchFragment as SearchResultsFragment

class SearchActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_search)

        // we need search term to have valid screen
        val searchText = intent?.extras?.getString("search")
        if (searchText == null) {
            finish()
            return
        }

        // Se presenta el fragment con la business logic
        try {
            // Instantiate fragment
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Because of the import alias, this is a PersonSearchFragment.
            val searchFragment = SearchResultsFragment()
            val bundle = Bundle()
            bundle.putString("search", searchText)
            searchFragment.arguments = bundle

            fragmentTransaction.replace(R.id.tv_activity_search, searchFragment, SearchResultsFragment::class.java.simpleName)
            // A commit after state is saved throws IllegalStateException, which is only logged,
            // leaving the container empty.
            fragmentTransaction.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
