/*
 * RxJava action that forwards a card click to the click listener of the pager adapter, passing the
 * asset captured when the card was built. The listener is read on each click, so it can be set or
 * replaced after the cards exist; if it is null, the click is ignored.
 */
package app.callbacks2;

import com.braveno.blimcore.data.models.asset.Asset;

import rx.functions.Action1;

public final class AssetClickHandler implements Action1<Void> {
    public final AspotCardPagerAdapter adapter;
    public final Asset asset;

    public AssetClickHandler(AspotCardPagerAdapter aspotCardPagerAdapter, Asset asset) {
        this.adapter = aspotCardPagerAdapter;
        this.asset = asset;
    }

    @Override
    public void call(Void fireTools) {
        AspotCardPagerAdapter aspotCardPagerAdapter = this.adapter;
        Asset asset = this.asset;
        AspotCardPagerAdapter.AssetClickListener assetClickListener = aspotCardPagerAdapter.clickListener;
        if (assetClickListener != null) {
            assetClickListener.onAssetClicked(asset);
        }
    }
}
