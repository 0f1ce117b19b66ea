package tracking;

import com.braveno.blimcore.data.models.ads.service.Ad;
import com.braveno.blimcore.data.models.ads.service.Avail;
import com.braveno.blimcore.data.models.ads.service.TrackingModel;

import java.util.ArrayList;
import java.util.List;

import app.ads2.AdBreakManager;
import rx.functions.Action1;

/**
 * Subscribers for the ad tracking requests of server-side ad insertion.
 */
public final class TrackingCallbacks {
    private TrackingCallbacks() {
    }

    /**
     * Turns a tracking model into the ad state: each avail becomes an ad break window and each of
     * its ads an ad with its tracking events (times in ms), and the avails are published so the
     * controls can mark them on the progress bar.
     */
    public static final Action1<TrackingModel> ON_TRACKING_MODEL = new Action1<TrackingModel>() {
        @Override
        public void call(TrackingModel model) {
            List<AdBreakManager.AvailInfo> avails = new ArrayList<>();
            List<AdBreakManager.AdInfo> adBreaks = new ArrayList<>();
            if (model != null && model.getAvails() != null) {
                for (Avail avail : model.getAvails()) {
                    double start = toMillis(avail.getStartTimeInSeconds());
                    double duration = toMillis(avail.getDurationInSeconds());
                    avails.add(new AdBreakManager.AvailInfo(avail.getAvailID(), start, start + duration, duration, false, -1L));
                    if (avail.getAds() == null) {
                        continue;
                    }
                    for (Ad ad : avail.getAds()) {
                        double adStart = toMillis(ad.getStartTimeInSeconds());
                        double adDuration = toMillis(ad.getDurationInSeconds());
                        adBreaks.add(new AdBreakManager.AdInfo(ad.getAdID(), adStart, adStart + adDuration, adDuration,
                                null, ad.getTrackingEvents()));
                    }
                }
            }
            AdBreakManager.INSTANCE.setAvails(avails);
            AdBreakManager.INSTANCE.setAdBreaks(adBreaks);
            AdBreakManager.availsSubject.onNext(avails);
        }
    };

    static double toMillis(Double seconds) {
        return seconds == null ? 0.0 : seconds * 1000.0;
    }
}
