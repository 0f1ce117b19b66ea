package app.callbacks3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.braveno.mobile.fragments.EpgListingLiveFragment;

public class LivePlayerImageTarget extends v3.c_2 {
    public final EpgListingLiveFragment fragment;

    public LivePlayerImageTarget(EpgListingLiveFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Loads the bitmap into layoutPlayerImage, with the placeholder drawable set in the request
     * options. Nothing is loaded while n0() returns null.
     */
    @Override
    public void h(Object resource, w3.b_2 transition) {
        Bitmap bitmap = s.b_2.c((Bitmap) resource);
        if (fragment.n0() != null) {
            com.bumptech.glide.e_2<Drawable> requestBuilder = com.bumptech.glide.b_2.e(fragment.n0().getApplicationContext()).n(bitmap);
            u3.a_2<u3.f_2> options = new u3.f_2();
            Context context = fragment.n0();
            Object color = x.a_2.a;
            requestBuilder.a(options.l(context.getDrawable(com.braveno.R.drawable.background_asset_placeholder))).A(fragment.layoutPlayerImage);
        }
    }

    /**
     * Clearing the target leaves the image view as it is.
     */
    @Override
    public void k(Drawable drawable) {}
}
