/*
 * Runs media downloads as a foreground ExoPlayer DownloadService. The service uses a shared
 * helper's download manager and attaches a listener to it. The listener posts a completed or
 * failed notification for each finished download. Each title is found by matching the request's
 * UTF-8 data against the ids of downloaded assets. While downloads run, a progress notification
 * for all of them is shown on the same channel.
 */
package com.braveno.mobile.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.playback.DownloadHelper2;

import com.braveno.R;
import com.braveno.mobile.controllers.offline.DownloadedAssetController;
import com.braveno.mobile.models.offline.DownloadedAsset;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;

import com.google.android.exoplayer2.scheduler.Requirements;

import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.scheduler.Scheduler;
import java.util.List;

public class BlimDownloadService extends DownloadService
{
    /**
     * Foreground notification id 1, refreshed every 1000 ms, on the helper's channel named by a
     * string resource; the final 0 gives the channel no description.
     */
    public BlimDownloadService() {
        super(
            1,
            1000L,
            DownloadHelper2.notificationChannelId,
            R.string.exo_download_notification_channel_name,
            0
        );
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // The helper is initialized first because its static downloadManager field is read on the
        // next line.
        DownloadHelper2.instance.initialize();
        DownloadManager downloadManager = DownloadHelper2.downloadManager;
        // Completed and failed downloads get their own notification, titled after the asset.
        downloadManager.addListener(new DownloadNotificationListener(this, getNotificationHelper()));
        return downloadManager;
    }

    @Override
    protected Scheduler getScheduler() {
        // No scheduler: pending downloads resume when the app starts the service again.
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        // Progress for every download in the list, with no tap intent and no message text.
        return getNotificationHelper().buildProgressNotification(this, R.drawable.ic_blim_notif_logo, null, null, downloads);
    }

    /**
     * Builds a new helper on each call, from this service and the shared channel id.
     */
    private DownloadNotificationHelper getNotificationHelper() {
        return new DownloadNotificationHelper(this, DownloadHelper2.notificationChannelId);
    }

    /**
     * Turns download state changes into per-download notifications. It posts them through the
     * system NotificationManager and not through the service's foreground slot.
     */
    public static final class DownloadNotificationListener implements DownloadManager.Listener
    {
        public final Context context;
        public final DownloadNotificationHelper notifier;

        public DownloadNotificationListener(final Context context, final DownloadNotificationHelper notifier) {
            // The application context is kept, and the notification service is fetched from it
            // later.
            this.context = context.getApplicationContext();
            this.notifier = notifier;
        }

        /**
         * Linear scan of the downloaded listings that returns the first case-insensitive id match,
         * or "" if nothing matches. When an entry's episode asset has an id, only that id is
         * compared. For example, an entry whose episode id differs is skipped even when its main
         * asset's id would match. The main asset is checked only when the episode asset or its id
         * is null.
         */
        public static String findTitleById(String uuid)
        {
            for (int i = 0; i < DownloadedAssetController.downloadedListings.getList().size(); i++)
            {
                DownloadedAsset asset = DownloadedAssetController.downloadedListings.getList().get(i);

                if (asset.getEpisodeAsset() != null && asset.getEpisodeAsset().getId() != null)
                {
                    if (asset.getEpisodeAsset().getId().toString().equalsIgnoreCase(uuid)) {
                        return asset.getEpisodeAsset().getTitleEditorial();
                    }
                }
                else if (asset.getAsset() != null && asset.getAsset().getId() != null)
                {
                    if (asset.getAsset().getId().toString().equalsIgnoreCase(uuid)) {
                        return asset.getAsset().getTitleEditorial();
                    }
                }
            }

            return "";
        }

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
            Notification notification;
            // State 3, or state 4 above 98 percent, counts as completed; state 4 otherwise as failed.
            if (download.state == 3 || (download.state == 4 && download.getPercentDownloaded() > 98.0f)) {
                notification = this.notifier.buildDownloadCompletedNotification(this.context, R.drawable.ic_blim_notif_logo, null, findTitleById(Util.fromUtf8Bytes(download.request.data)));
            } else if (download.state == 4) {
                notification = this.notifier.buildDownloadFailedNotification(this.context, R.drawable.ic_blim_notif_logo, null, findTitleById(Util.fromUtf8Bytes(download.request.data)));
            } else {
                // A null notification cancels whatever was shown at the computed id.
                notification = null;
            }

            // The notification id is the number after "cb=" plus 2, or 2 when it cannot be parsed.
            try
            {
                // Example: the id "abc?cb=17" has "cb=" at index 4, so the tail is "17" and the
                // notification id is 19. A tail such as "17&x" or an empty one throws and falls
                // back to 2. If "cb=" is absent, nothing is posted or cancelled.
                int i = download.request.id.indexOf("cb=");
                if (i >= 0 && i < download.request.id.length())
                {
                    int notificationId = 2 + Integer.valueOf(download.request.id.substring(i + 3)).intValue();
                    NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notification != null) {
                        notificationManager.notify(notificationId, notification);
                    } else {
                        notificationManager.cancel(notificationId);
                    }
                }
            }
            catch(NumberFormatException e)
            {
                NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notification != null) {
                    notificationManager.notify(2, notification);
                } else {
                    notificationManager.cancel(2);
                }
            }
        }
        /**
         * The remaining manager events need no notification.
         */
        @Override
        public void onInitialized(DownloadManager downloadManager) {}
        @Override
        public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean flag) {}
        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {}
        @Override
        public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean flag) {}
        @Override
        public void onIdle(DownloadManager downloadManager) {}
        @Override
        public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int i) {}
    }
}
