package com.braveno.tv.fragments

import com.braveno.blimcore.data.models.asset.Asset
import rx.Observer

/** The class of AssetDetailsFragment.assetObserver, which BackPressRunnable and IncompleteSeriesErrorRunnable take as owner. */
abstract class AssetObserver(val fragment: AssetDetailsFragment) : Observer<Asset>
