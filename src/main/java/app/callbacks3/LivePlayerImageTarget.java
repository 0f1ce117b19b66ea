/*
 * Glide target that takes a loaded bitmap, crops it with AppHelper.cropBitmap, and starts a second
 * Glide request that shows the cropped bitmap in the EPG fragment's layoutPlayerImage.
 */
package app.callbacks3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.braveno.mobile.fragments.EpgListingLiveFragment;

public class LivePlayerImageTarget extends com.bumptech.glide.request.target.CustomTarget {
    public final EpgListingLiveFragment fragment;

    public LivePlayerImageTarget(EpgListingLiveFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Loads the bitmap into layoutPlayerImage, with the placeholder drawable set in the request
     * options. Nothing is loaded while getContext() returns null.
     */
    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        // Cropping runs before the context check, so its result is dropped when the fragment has
        // no context.
        Bitmap bitmap = app.core.AppHelper.cropBitmap((Bitmap) resource);
        if (fragment.getContext() != null) {
            // Glide is bound to the application context, so this second request is not tied to the
            // fragment's lifecycle.
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(fragment.getContext().getApplicationContext()).load(bitmap);
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            Context context = fragment.getContext();
            requestBuilder.apply(options.placeholder(context.getDrawable(com.braveno.R.drawable.background_asset_placeholder))).into(fragment.layoutPlayerImage);
        }
    }

    /**
     * The target keeps no reference to the resource, so there is nothing to release here.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {}
}
