/*
 * Shows a loading screen with an asset title. onCreateView inflates the layout and binds its
 * views, and onViewCreated then copies titleText into the bound TextView. titleText must be set
 * before the view is created, because it is read only at that point.
 */
package com.braveno.tv.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R

public class AssetDetailsLoadingFragment : Fragment() {
  var titleText: String? = null

  @BindView(2131296797)
  lateinit var assetTitle: TextView

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val v: View = inflater.inflate(R.layout.fragment_asset_details_loading, container, false)
    // Binding here has to happen before onViewCreated reads the lateinit assetTitle, or that read
    // throws.
    ButterKnife.bind(this, v)
    return v
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    assetTitle.setText(titleText)
  }
}
