/*
 * Receives the purchase list from the subscription gate and hands InitActivity.setupDeepLinkUser
 * two lists built from it. The first holds the purchase tokens; the second holds descriptions
 * built with the application context.
 */
package app.callbacks;

import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.activities.InitActivity;

import java.util.ArrayList;

public final class InitSubscriptionCallback implements SubscriptionGate.SkuListCallback {
    public final InitActivity activity;

    public InitSubscriptionCallback(InitActivity initActivity) {
        this.activity = initActivity;
    }

    /**
     * A null list is treated as no purchases: setupDeepLinkUser is still called, with two
     * empty lists.
     */
    @Override
    public final void onPurchasesRetrieved(ArrayList arrayList) {
        if (arrayList != null) {
            SubscriptionGate gate = SubscriptionGate.INSTANCE;
            // Both lists are derived from the same input list on every call, so they always
            // describe the same set of purchases.
            this.activity.setupDeepLinkUser(gate.getPurchaseTokens(arrayList),
                    gate.buildPurchaseDescriptions(arrayList, this.activity.getApplicationContext()));
        } else {
            this.activity.setupDeepLinkUser(new ArrayList<>(), new ArrayList<>());
        }
    }
}
