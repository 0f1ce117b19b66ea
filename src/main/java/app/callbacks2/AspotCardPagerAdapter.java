/*
 * Builds the image cards for an endlessly scrolling pager from a list of assets, and reports card
 * taps to an optional click listener. The pager asks for positions up to Integer.MAX_VALUE, and
 * instantiateItem maps each one back into the asset list. Each card loads its picture with Glide,
 * using an image profile chosen by device type, and shows the editorial title. Clicks on a card go
 * through RxView to an AssetClickHandler, which reads this adapter's clickListener at tap time. If
 * cardWidth and cardHeight are set, they override the inflated card's layout size.
 */
package app.callbacks2;

import com.jakewharton.rxbinding.view.RxView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.R;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;
import rx.Observable;

/**
 * Pager adapter whose page views are also the keys that isViewFromObject compares, so destroyItem
 * can remove the returned view directly.
 */
public class AspotCardPagerAdapter extends PagerAdapter {
    public List<Asset> assets;
    public AssetClickListener clickListener = null;
    /**
     * Stays -1 unless set from outside; any non-positive width leaves the layout's own size in
     * place, and cardHeight is only applied together with a positive width.
     */
    public int cardWidth = -1;
    public int cardHeight = -1;

    public interface AssetClickListener {
        void onAssetClicked(Asset asset);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        int size;
        String imageProfile;
        boolean isPortrait;
        // Wrap the position around the list, the pager reports an endless count
        if (!(this.assets.size() == 0 || (size = i % this.assets.size()) == i)) {
            i = size;
        }
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_aspot_card, viewGroup, false);
        // Stores the wrapped index, not the raw pager position.
        inflate.setTag(R.id.position, Integer.valueOf(i));
        ImageView imageView = (ImageView) inflate.findViewById(R.id.image_card);
        TextView textView = (TextView) inflate.findViewById(R.id.text_title);
        // With an empty list nothing is bound, and the card is added with no image, title or click
        // handling.
        if (this.assets.size() > i) {
            Asset asset = this.assets.get(i);

            try {
                // Phones use the portrait profile and tablets use the landscape one; if the
                // tracking lookup throws a NullPointerException, the landscape profile is used.
                if (!TrackingManager.getInstance().isTablet()) {
                    imageProfile = viewGroup.getContext().getResources()
                            .getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_XXHDPI);
                    isPortrait = true;
                } else {
                    imageProfile = viewGroup.getContext().getResources()
                            .getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XXHDPI);
                    isPortrait = false;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                imageProfile = viewGroup.getContext().getResources()
                        .getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XXHDPI);
                isPortrait = false;
            }

            String imageUrl = ImageUtils.getPicture(asset, imageProfile, isPortrait);

            Glide.with(viewGroup.getContext()).load(imageUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerInside()).into(imageView);
            textView.setText(asset.getTitleEditorial());
            // A new subscription is made for each instantiated card, tied to the asset bound at
            // this position.
            RxView.clicks(inflate).subscribe(new AssetClickHandler(this, asset));
        }
        if (this.cardWidth > 0) {
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            layoutParams.width = this.cardWidth;
            layoutParams.height = this.cardHeight;
            inflate.setLayoutParams(layoutParams);
        }
        // Inserted at index 0 of the container rather than appended.
        viewGroup.addView(inflate, 0);
        return inflate;
    }

    @Override
    public int getCount() {
        // A near-endless count, which is why instantiateItem wraps positions with the modulo.
        return Integer.MAX_VALUE;
    }

    public AspotCardPagerAdapter(List<Asset> list, AssetClickListener assetClickListener) {
        this.assets = list;
        this.clickListener = assetClickListener;
    }
}
