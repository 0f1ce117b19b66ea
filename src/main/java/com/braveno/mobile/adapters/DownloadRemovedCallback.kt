/*
 * On result, calls the overlay loader's a() only when its f() is true, then has the adapter delete
 * the download at the stored position by its asset and episode asset ids.
 */
package com.braveno.mobile.adapters

import listeners.ResultListener

class DownloadRemovedCallback(
	val downloadContext: MyDownloadsRecyclerViewAdapter.DownloadClickAction) : ResultListener {

	override fun onResult(data: Any?) {
		if (downloadContext.overlay.getLoader().f()) {
			downloadContext.overlay.getLoader().a()
		}

		downloadContext.adapter.deleteDownload(downloadContext.position, downloadContext.download.asset?.id, downloadContext.download.episodeAsset?.id)
	}
}
