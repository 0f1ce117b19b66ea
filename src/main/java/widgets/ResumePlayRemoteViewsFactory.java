package widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.utils.ImageUtils;
import com.braveno.mobile.appwidgets.resumeplay.ResumePlayWidgetProvider;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import api.actions.WidgetObservable;
import rx.Observable;

/**
 * One grid cell per asset of ResumePlayWidgetProvider.resumePlayAssets: the landscape picture and
 * title; a tap opens the asset in playback mode through the provider's launch action.
 */
public class ResumePlayRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private List<Asset> assets = new ArrayList<>();

    public ResumePlayRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    /** Takes a copy of the provider's list, so a later update cannot change it mid-layout. */
    @Override
    public void onDataSetChanged() {
        // The home screen asks again, on its own thread, when the app says the titles changed (one starts playing).
        try {
            ResumePlayWidgetProvider.resumePlayAssets = new ArrayList<>(Observable.unsafeCreate(new WidgetObservable.DynamicContentAction(true)).toBlocking().first().getItems());
        } catch (RuntimeException e) {
            // Without a network or a session it keeps the titles it had.
        }
        assets = new ArrayList<>(ResumePlayWidgetProvider.resumePlayAssets);
    }

    @Override
    public void onDestroy() {
        assets.clear();
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_resume_play_widget);
        if (position >= assets.size()) {
            return views;
        }
        Asset asset = assets.get(position);
        views.setTextViewText(R.id.text_resume_play_widget_title, asset.getTitleEditorial() != null ? asset.getTitleEditorial() : asset.getTitle());
        try {
            // Runs on the widget host's binder thread, where a blocking load is allowed.
            String url = ImageUtils.getPicture(asset, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false);
            Bitmap bitmap = Glide.with(context).asBitmap().load(url).submit().get();
            views.setImageViewBitmap(R.id.image_resume_play_widget, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent fillIn = new Intent();
        fillIn.putExtra("assetId", asset.getId() != null ? asset.getId() : 0);
        fillIn.putExtra("playbackShortCut", true);
        views.setOnClickFillInIntent(R.id.layout_resume_play_widget_item, fillIn);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
