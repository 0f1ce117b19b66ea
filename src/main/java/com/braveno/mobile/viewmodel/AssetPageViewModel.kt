/*
 * Drives one page of an asset details screen. It loads an Asset for pageIndex through
 * AssetObservable, keeps copies of the selected season's episodes, and shows them in a
 * RecyclerView inside a vertical LinearLayout container. release() starts the load; on each asset
 * it creates the RecyclerView and adapter once and afterwards only updates the adapter, and
 * builderEvents attaches the container after the first asset. Failures clear the container and
 * then either log the user out on a 401 or report the error. onDestroy, also run from onCleared,
 * tears down child binders, the adapter's subscriptions and the page's own subscriptions.
 */
package com.braveno.mobile.viewmodel

import api.actions.AssetObservable
import android.annotation.SuppressLint
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel as s_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.bindings.AssetDetailsTouchListener
import rx.schedulers.Schedulers
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.activities.AssetActivity
import com.braveno.mobile.adapters.DynamicAssetDetailsRecyclerViewAdapter
import com.braveno.mobile.fragments.AssetFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.TimeUnit
import app.ui.lifecycle.ItemBinder
import app.ui.lifecycle.ViewAttacher
import rx.Observable
import rx.internal.operators.OnSubscribeDelaySubscription
import rx.subscriptions.CompositeSubscription as b_2
import rx.subscribeWhole as f

/**
 * The lint suppression covers the touch listener set on the RecyclerView in release(), which has
 * no matching performClick override.
 */
@SuppressLint("ClickableViewAccessibility")
class AssetPageViewModel(
        private val activity: FragmentActivity?,
        private val builderEvents: ViewAttacher,
        private val assetPageEvents: AssetPageEvents
) : s_2(), ItemBinder {
  /**
   * Callbacks to the hosting screen: asset shown, error shown, refresh requested, or logout on an
   * unauthorized response.
   */
  interface AssetPageEvents {
    fun showError(error: BlimError?, asset: Asset?)
    fun onRefreshRequested()
    fun showAsset(asset: Asset)
    fun logout()
  }

  /**
   * The container is built on first access, so it exists for the later calls that use it,
   * including bind() and the error handler.
   */
  private val containerLazy: Lazy<LinearLayout> =
          lazy {
            LinearLayout(activity).apply {
              layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
              orientation = LinearLayout.VERTICAL
            }
          }
  val container by containerLazy

  private val subscriptions = b_2()
  private var firstLoad = true
  /**
   * Exposed as a plain Java field. It selects which page AssetObservable loads.
   */
  @JvmField
  var pageIndex = 0
  /**
   * Holds copies from getEpisodeList(), not the episode objects inside mAsset.
   */
  private lateinit var mEpisodeList: List<Episode>
  private var seasonIndex = 0
  /**
   * Set when a newly received asset differs from the previous one. It is read and cleared in the
   * no-argument handler passed in release().
   */
  private var needsRefresh = false
  private var recyclerView: RecyclerView? = null
  var adapter: DynamicAssetDetailsRecyclerViewAdapter? = null
  private lateinit var mAsset: Asset

  /**
   * Starts or restarts loading for pageIndex, then calls release() on every ItemBinder child of
   * the container, whether or not a context was available.
   */
  override fun release() {
    activity?.applicationContext?.let { context ->
      builderEvents.refresh()

      val assetObservable = AssetObservable(pageIndex, context)
      // The first load subscribes at once; every later load waits 1 second before subscribing.
      val delay: Long = if (firstLoad) 0L else 1L

      // Subscribing to assetObservable is deferred by the delay on the computation scheduler, and
      // assets that arrive faster than they are consumed are buffered.
      val replay = Observable.unsafeCreate(OnSubscribeDelaySubscription(assetObservable, delay, TimeUnit.SECONDS, Schedulers.computation())).onBackpressureBuffer()

      val controlObservable =
              replay.f(
                      { asset ->

                        if (this::mAsset.isInitialized && mAsset != asset) {
                          // Only a change after the first asset counts. On the first emission
                          // mAsset is still uninitialized.
                          needsRefresh = true
                        }

                        mAsset = asset
                        seasonIndex = getSeasonIndex()
                        val episodes = getEpisodeList()
                        mEpisodeList = episodes

                        if (activity != null) {
                          try {
                            if (adapter == null) {
                              // The first asset builds the list UI; later assets go to the else
                              // branch and reuse it.
                              recyclerView = RecyclerView(activity).apply { clipToPadding = false }

                              val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                              recyclerView?.layoutManager = layoutManager

                              adapter =
                                      DynamicAssetDetailsRecyclerViewAdapter(
                                              activity,
                                              mAsset,
                                              seasonIndex,
                                              mEpisodeList.toMutableList(),
                                              containsLive(),
                                              mAsset.category?.equals("movie", ignoreCase = true) == true,
                                              (activity as AssetActivity).castContext
                                      )

                              recyclerView?.adapter = adapter
                              recyclerView?.setOnTouchListener(AssetDetailsTouchListener(this@AssetPageViewModel))

                              container.addView(recyclerView)
                            } else {
                              // The error handler removes all views, so a later successful load
                              // puts the RecyclerView back before updating the data.
                              if (recyclerView?.parent == null) container.addView(recyclerView)
                              adapter!!.updateData(mAsset, seasonIndex, episodes)
                            }

                          } catch (exc: Exception) {
                            // A failure building or updating the list is only printed; showAsset
                            // below still runs.
                            exc.printStackTrace()
                          }

                          assetPageEvents.showAsset(mAsset)

                          // Attaching happens once, with the first asset, and also turns off the
                          // initial zero delay for later release() calls.
                          if (firstLoad) {
                            firstLoad = false
                            builderEvents.attach(container)
                          }
                        }

                      },
                      { e ->
                        container.removeAllViews()
                        var error: BlimError? = null
                        val shouldShowError =
                                try {
                                  // An error that is not a BlimThrowable throws ClassCastException
                                  // here, so error stays null and the generic error path is taken.
                                  error = (e as BlimThrowable).error
                                  val response = error?.response
                                  // A 401 response logs the user out instead of showing an error.
                                  if (response != null && response.code == 401) {
                                    assetPageEvents.logout()
                                    false
                                  } else {
                                    true
                                  }
                                } catch (npe: NullPointerException) {
                                  true
                                } catch (cce: ClassCastException) {
                                  true
                                }

                        if (shouldShowError) {
                          assetPageEvents.showError(
                                  error,
                                  if (this::mAsset.isInitialized) mAsset else null
                          )
                        }
                      },
                      {
                        // When the asset changed, the episode list is rebuilt and the children are
                        // re-bound to the new asset.
                        if (needsRefresh) {
                          mEpisodeList = getEpisodeList()

                          // A series with no episodes in the selected season has nothing to show,
                          // so the container is detached instead of re-bound.
                          if (mAsset.category == "series" && getEpisodeList().isEmpty()) {
                            builderEvents.detach()
                          } else {
                            for (i in 0..container.childCount) {
                              val child = container.getChildAt(i)
                              if (child is ItemBinder) {
                                child.bind(mAsset)
                              }
                            }
                          }

                          needsRefresh = false
                        }

                        if (AssetFragment.shouldRefresh) assetPageEvents.onRefreshRequested()
                      }
              )

      // Kept here so onDestroy can unsubscribe it. After onDestroy, RxJava's CompositeSubscription
      // unsubscribes any newly added subscription at once.
      subscriptions.add(controlObservable)
    }

    for (i in 0..container.childCount) {
      val child = container.getChildAt(i)
      if (child is ItemBinder) child.release()
    }
  }

  /**
   * Forwards data unchanged to each ItemBinder child of the container.
   */
  override fun bind(data: Any?) {
    for (i in 0..container.childCount) {
      val child = container.getChildAt(i)
      if (child is ItemBinder) child.bind(data)
    }
  }

  override fun onCleared() {
    onDestroy()
  }

  /**
   * True when any keyword equals "live" in any case; for example, keywords ["Sports", "LIVE"] give
   * true. Null keywords give false.
   */
  private fun containsLive(): Boolean =
          try {
            mAsset.keywords?.firstOrNull { it.equals("live", ignoreCase = true) } != null
          } catch (e: NullPointerException) {
            e.printStackTrace()
            false
          }

  /**
   * Returns an empty list for an asset with id 0, a "movie" category or no seasons. Otherwise it
   * returns the episodes of the season chosen by getSeasonIndex().
   */
  fun getEpisodeList(): List<Episode> {
    val list = ArrayList<Episode>()
    if (mAsset.id != 0 && mAsset.category != "movie" && mAsset.seasons.isNotEmpty()) {
      for (episode in mAsset.seasons[getSeasonIndex()].episodes) {
        // Deep copy of the episode through serialization
        val copy: Any? =
                try {
                  val outputStream = ByteArrayOutputStream()
                  // Writing each Episode to bytes and reading it back yields new objects, so
                  // changes to the returned list's episodes do not reach mAsset.
                  ObjectOutputStream(outputStream).writeObject(episode)
                  val inputStream = ByteArrayInputStream(outputStream.toByteArray())
                  ObjectInputStream(inputStream).readObject()
                } catch (e: Exception) {
                  e.printStackTrace()
                  null
                }
        list.add(copy as Episode)
      }
    }
    return list
  }

  /**
   * Finds the season whose id matches the current episode's parent season; if several match, the
   * last one wins. For example, season ids [10, 20, 30] with parent season 20 give 1. No match, a
   * movie, or asset id 0 give 0.
   */
  fun getSeasonIndex(): Int {
    var index: Int? = null
    if (mAsset.id != 0 && mAsset.category != "movie") {
      val seasonId = mAsset.currentEpisode?.parentSeason?.id?.toInt()
      if (seasonId != null) {
        val seasons = mAsset.seasons
        for (i in 0 until seasons.size) {
          try {
            if (seasons[i] != null && seasons[i]!!.id != null && seasons[i]!!.id!! == seasonId) {
              index = i
            }
          } catch (e: NullPointerException) {
            e.printStackTrace()
          } catch (e: ArithmeticException) {
            e.printStackTrace()
          }
        }
      }
    }
    return index ?: 0
  }

  override fun onDestroy() {
    try {
      // Only the item views currently laid out are visited. The first child of each
      // ContainerHolder's container gets onDestroy if it is an ItemBinder.
      val childCount = recyclerView?.layoutManager?.childCount ?: 0
      for (i in 0 until childCount) {
        val holder = recyclerView?.layoutManager?.getChildAt(i)?.let { recyclerView?.getChildViewHolder(it) }
        if (holder is DynamicAssetDetailsRecyclerViewAdapter.ContainerHolder) {
          val child = holder.container.getChildAt(0)
          if (child is ItemBinder) {
            child.onDestroy()
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    // Detaches the listener that holds a reference to this view model.
    recyclerView?.setOnTouchListener(null)

    // Ends the adapter's own subscriptions before the page's subscription, which feeds it new
    // assets.
    adapter?.run {
      disposables.unsubscribe()
      disposables.clear()
      dataHelper?.unsubscribe()
    }
    subscriptions.unsubscribe()
  }
}
