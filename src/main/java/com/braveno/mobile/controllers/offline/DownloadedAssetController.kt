/*
 * Keeps an in-memory list of downloaded assets and mirrors it as JSON under "downloadedListings"
 * in the "blimPrefs" preferences. The singleton's init block reloads that JSON on first access.
 * Each method changes the list inside a lock on the object and then rewrites the whole JSON.
 * Saving runs on a background executor: it may fetch and Base64-encode a cover image, replaces any
 * earlier entry for the same asset or episode, then starts a license-save thread and, if the asset
 * is not yet available offline, a download. Deletion clears per-asset preference keys, asks the
 * download helper to remove stored packages, then drops matching entries.
 */
package com.braveno.mobile.controllers.offline

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.util.Base64
import com.braveno.Blim
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.models.offline.DownloadedAsset
import com.braveno.mobile.models.offline.DownloadedListings
import com.braveno.mobile.offline.OfflineManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import zenretro.LicenseSaveTask
import app.playback.DownloadHelper2 as DownloadHelper
import java.io.ByteArrayOutputStream
import java.util.ConcurrentModificationException
import java.util.concurrent.ExecutionException

/**
 * Manager para saber las descargas que se tienen en un momento dado
 */
object DownloadedAssetController {

  /**
   * Replaced wholesale by the parsed JSON in init; it stays empty when the application is null or
   * nothing is stored.
   */
  @JvmField var downloadedListings = DownloadedListings(ArrayList())

  init {
    var jsonString: String = ""
    val application: Application? = Blim.application
    if (application != null && application.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null) {
      val stored = application.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE).getString("downloadedListings", "")
      if (stored != null) {
        jsonString = stored
      }
    }
    // An empty stored value skips Gson, so the empty list from the field initializer is kept.
    if (jsonString.isNotEmpty()) {
      downloadedListings = Gson().fromJson(jsonString, DownloadedListings::class.java)
    }
  }

  // First non-null path of an "mpd" file of the asset's first video
  private fun findMpdPath(asset: Asset): String? {
    // Only videos[0] is searched, so an asset with an empty video list throws
    // IndexOutOfBoundsException here.
    return asset.videos[0].files.firstOrNull { it.type?.equals("mpd", ignoreCase = true) == true && it.path != null }?.path
  }

  /**
   * Updates the playback position of a downloaded asset and saves the listings into the shared preferences
   */
  fun updateCurrentPosition(assetId: Int?, currentPosition: Int) {
    synchronized(DownloadedAssetController) {
    val assetToSave = downloadedListings.list.find {
      // An entry matches on its episode id when it has one, otherwise on its asset id; a null
      // assetId matches nothing.
      assetId != null && assetId == (it.episodeAsset?.id ?: it.asset?.id)
    }

    assetToSave?.run {
      this.currentPosition = currentPosition
      // Runs only when a match was found, and reserializes the full listings rather than just the
      // changed entry.
      LocalPrefManager.saveString("downloadedListings", Gson().toJson(DownloadedAssetController.downloadedListings), "blimPrefs")
    }
    }
  }

  /**
   * Delete all the asset information from deivce.
   */
  fun deleteAsset(assetId: Int) {
    // Matches only by episode id, so the context keys below are cleared only for episode
    // downloads; the lock covers just this search.
    val assetVideo = synchronized(DownloadedAssetController) { downloadedListings.list.find { assetId == it.episodeAsset?.id } }

    if (assetVideo != null)
    {
      LocalPrefManager.remove("context_${assetVideo.id ?: ""}", "offContent")
      LocalPrefManager.remove("context_$assetId", "offContent")
    }

    // Delete packages
    val key: String = assetId.toString()
    var json: String = ""
    val application: Application? = Blim.application
    if (application != null && application.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE) != null) {
      val stored = application.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE).getString(key, "")
      if (stored != null) {
        json = stored
      }
    }
    // The location stored for this asset id in "downloadedAssetList" is what downloadOrRemove
    // receives for the removal.
    val location: Uri = Uri.parse(json)

    LocalPrefManager.remove("movieLicense$key", "offLic")

    with(DownloadHelper.instance) {
      // initialize() must run before offlineManager is read; if offlineManager is still null, the
      // safe call skips the package removal without error.
      initialize()
      val pathMpd = "mpd"
      offlineManager?.downloadOrRemove(key,
              location,
              pathMpd,
              buildDataSourceFactory(false),
              null)
    }
    // Delete asset
    synchronized(DownloadedAssetController) {
    downloadedListings.list.removeAll {
      // Removes entries matching either as a standalone asset or as an episode, which is broader
      // than the lookup at the top of the method.
      it.id == assetId || it.episodeAsset?.id == assetId
    }
    LocalPrefManager.saveString("downloadedListings", Gson().toJson(downloadedListings), "blimPrefs")
    }
  }

  /**
   * Agregar un video descargado a la lista de producciones
   */
  fun saveAsset(asset: Asset, mainCharacter: Asset?, current_position: Int, asset_duration: Long, context: Context, imageStr: String?) {
    // All work runs off the caller's thread, which lets Glide's blocking future.get() below wait
    // for the bitmap.
    AsyncTask.execute {
      try {
        var imageBase64Str: String = ""
        if (!imageStr.isNullOrEmpty()) {
          try {
            val future = Glide.with(context.applicationContext).asBitmap().load(imageStr)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

            val bitmap: Bitmap = future.get()
            val outputStream = ByteArrayOutputStream()
            val compressionQuality = 80
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, outputStream)
            // The image is stored as Base64 text of an 80-quality JPEG inside the saved JSON;
            // after an ExecutionException the string stays empty.
            imageBase64Str = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
          } catch (e: ExecutionException) {
            e.printStackTrace()
          }
        }

        synchronized(DownloadedAssetController) {
        // Without a main character, entries are keyed by asset id; with one, by episode id. In
        // both cases a re-save replaces the old entry instead of adding a duplicate.
        if (mainCharacter == null) {
          downloadedListings.list.find { asset.id == it.id }?.let { found ->
            downloadedListings.list.removeAll {
              asset.id == it.id
            }
          }
        } else {
          downloadedListings.list.find { mainCharacter.id == it.episodeAsset?.id }?.let { found ->
            downloadedListings.list.removeAll {
              mainCharacter.id == it.episodeAsset?.id
            }
          }
        }
        }
        val downloadedAsset = DownloadedAsset(asset.id, asset, mainCharacter, current_position, asset_duration, imageBase64Str)
        // Availability is read before the new entry is added and is passed to the license task
        // below.
        val zenreTroAvailable = if (mainCharacter == null) {
          OfflineManager.isAssetAvailable(downloadedAsset.id.toString())
        } else {
          OfflineManager.isAssetAvailable(mainCharacter.id.toString())
        }
        synchronized(DownloadedAssetController) {
        downloadedListings.list.add(downloadedAsset)
        LocalPrefManager.saveString("downloadedListings", Gson().toJson(downloadedListings), "blimPrefs")
        }
        // Uses the main character's mpd when present, else the asset's; with no mpd path nothing
        // starts, though the entry is already saved.
        findMpdPath(mainCharacter ?: asset)?.let {
          val mpdUri = Uri.parse(it)
          if (mainCharacter == null) {
            Thread(LicenseSaveTask(mpdUri, downloadedAsset.id.toString(), zenreTroAvailable)).start()
            if (!OfflineManager.isAssetAvailable(downloadedAsset.id.toString())) {
              OfflineManager.startDownload(downloadedAsset.id.toString(), mpdUri, asset)
            }
          } else {
            Thread(LicenseSaveTask(mpdUri, mainCharacter.id.toString(), zenreTroAvailable)).start()
            if (!OfflineManager.isAssetAvailable(mainCharacter.id.toString())) {
              OfflineManager.startDownload(mainCharacter.id.toString(), mpdUri, mainCharacter)
            }
          }
        }
      } catch (ex: ConcurrentModificationException) {
        // Only ConcurrentModificationException is caught here; any other exception escapes the
        // background task.
        ex.printStackTrace()
      }
    }
  }
}
