package com.braveno.mobile.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.playback.DownloadHelper2;

import com.braveno.R;
import com.braveno.mobile.controllers.offline.DownloadedAssetController;
import com.braveno.mobile.models.offline.DownloadedAsset;

import g6.z_2;

import l5.d_2;
import l5.i_2;
import l5.n;

import m5.a_2;

import d6.b_2;

public class BlimDownloadService extends n
{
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

    public static final class DownloadNotificationListener implements i_2.d_2
    {
        public final Context context;
        public final b_2 notifier;

        public DownloadNotificationListener(final Context context, final b_2 notifier) {
            // Only the application context is kept, so the listener never holds on to a
            // shorter-lived context.
            this.context = context.getApplicationContext();
            this.notifier = notifier;
        }

        /**
         * Scans the downloaded listings in order and compares ids case-insensitively. Returns ""
         * when nothing matches, including for a null uuid or an empty list.
         */
        public static String findTitleById(String uuid)
        {
            for (int i = 0; i < DownloadedAssetController.downloadedListings.getList().size(); i++)
            {
                DownloadedAsset asset = DownloadedAssetController.downloadedListings.getList().get(i);

                // When the episode asset has an id, only that id is compared. The asset's own id
                // is checked only for entries without one.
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
        public void a(i_2 downloadManager, d_2 download) {
            Notification notification;
            // State 3, or state 4 above 98 percent, counts as completed; state 4 otherwise as failed.
            if (download.b == 3 || (download.b == 4 && download.h.b > 98.0f)) {
                notification = this.notifier.a(R.drawable.ic_blim_notif_logo, null, findTitleById(z_2.l(download.a.i)), R.string.exo_download_completed);
            } else if (download.b == 4) {
                notification = this.notifier.a(R.drawable.ic_blim_notif_logo, null, findTitleById(z_2.l(download.a.i)), R.string.exo_download_failed);
            } else {
                notification = null;
            }

            // The notification id is the number after "cb=" plus 2, or 2 when it cannot be parsed.
            try
            {
                int i = download.a.d.indexOf("cb=");
                // When "cb=" is absent, nothing is posted or cancelled.
                if (i >= 0 && i < download.a.d.length())
                {
                    // Everything after "cb=" must parse as an int. "cb=40" gives id 42.
                    // "cb=40&x=1", an empty value or a number beyond int range throws, so the
                    // catch falls back to id 2.
                    int notificationId = 2 + Integer.valueOf(download.a.d.substring(i + 3)).intValue();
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
        @Override
        public void b(i_2 downloadManager) {}
        @Override
        public void c(i_2 downloadManager, boolean flag) {}
        @Override
        public void d(i_2 downloadManager, d_2 download) {}
        @Override
        public void e(i_2 downloadManager, boolean flag) {}
        @Override
        public void f(i_2 downloadManager) {}
        @Override
        public void g(i_2 downloadManager, a_2 requirements, int i) {}
    }
}
