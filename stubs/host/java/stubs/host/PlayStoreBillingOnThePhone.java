// Stand-in for the Play Store's billing service on the phone (a host's part, not the app's): the
// store app can't be had here, so the runner binds this plain service where the billing library
// binds the store's (action com.android.vending.billing.InAppBillingService.BIND in package
// com.android.vending) and it answers the in-app billing binder protocol. It offers the subscription
// products the API stand-in's packages name, with their prices; it owns no purchase, and its
// purchase screen answers every purchase as not bought (the user cancelled), so nobody pays here.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class PlayStoreBillingOnThePhone extends Binder {
    public static final String STORE = "com.android.vending";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    static final ComponentName SERVICE = new ComponentName(STORE, "com.android.vending.billing.InAppBillingService");
    /** The store's purchase screen, which the buy intent opens. */
    static final ComponentName PURCHASE_SCREEN = new ComponentName(STORE, "com.android.vending.billing.PurchaseScreen");

    static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ITEM_NOT_OWNED = 8;

    private static PlayStoreBillingOnThePhone installed;
    /** The subscriptions offered: id, name, price (e.g. "99.00"), currency and period ("P1M"). */
    private final JsonArray products;

    public PlayStoreBillingOnThePhone(JsonArray packages) {
        products = packages;
    }

    /** Puts the service on the phone: the package manager resolves the store's billing intent to it and binding it gives this binder. */
    public static void install(PlayStoreBillingOnThePhone service) {
        installed = service;
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(BIND).setPackage(STORE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = STORE;
        info.serviceInfo.name = SERVICE.getClassName();
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(SERVICE), SERVICE, service);
    }

    /** Whether an intent opens the store's purchase screen. */
    public static boolean isPurchaseScreen(Intent intent) {
        return PURCHASE_SCREEN.equals(intent.getComponent());
    }

    /** The store's purchase screen gives its answer to the activity that opened it for a result. */
    public static void answer(Intent purchaseScreen, Activity opener) {
        Bundle answer = installed.purchaseScreen(purchaseScreen.getStringExtra("sku"));
        ShadowActivity.IntentSenderRequest request = shadowOf(opener).getLastIntentSenderRequest();
        boolean bought = answer.getInt("RESPONSE_CODE") == OK;
        shadowOf(opener).callOnActivityResult(request.requestCode, bought ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtras(answer));
    }

    /** What the purchase screen answers for a product: not bought, the user cancelled. */
    protected Bundle purchaseScreen(String sku) {
        Bundle answer = response(USER_CANCELED);
        answer.putString("DEBUG_MESSAGE", "The purchase was not made.");
        return answer;
    }

    /** The purchases the store's account owns, as the store's purchase data: none. */
    protected ArrayList<String> owned() {
        return new ArrayList<>();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        switch (code) {
            case 1: // isBillingSupported(apiVersion, packageName, type)
            case 10: // isBillingSupportedExtraParams(..., type, extras)
                reply.writeNoException();
                reply.writeInt(OK);
                return true;
            case 2: // getSkuDetails(apiVersion, packageName, type, skus)
            case 901: { // getSkuDetailsExtraParams(..., type, skus, extras)
                String type = data.readString();
                Bundle skus = readBundle(data);
                return bundle(reply, skuDetails(type, packageName, skus.getStringArrayList("ITEM_ID_LIST")));
            }
            case 3: // getBuyIntent(apiVersion, packageName, sku, type, developerPayload)
            case 8: { // getBuyIntentExtraParams(..., sku, type, developerPayload, extras)
                String sku = data.readString();
                String type = data.readString();
                return bundle(reply, buyIntent(sku, type));
            }
            case 4: // getPurchases(apiVersion, packageName, type, continuationToken)
            case 11: { // getPurchasesExtraParams(..., type, continuationToken, extras)
                Bundle purchases = response(OK);
                ArrayList<String> owned = owned(), items = new ArrayList<>(), signatures = new ArrayList<>();
                for (String purchase : owned) {
                    items.add(new com.google.gson.JsonParser().parse(purchase).getAsJsonObject().get("productId").getAsString());
                    signatures.add("");
                }
                purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
                purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
                purchases.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return bundle(reply, purchases);
            }
            case 9: { // getPurchaseHistory(apiVersion, packageName, type, continuationToken, extras)
                Bundle history = response(OK);
                history.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
                history.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                history.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
                return bundle(reply, history);
            }
            case 5: // consumePurchase(apiVersion, packageName, purchaseToken): it owns nothing
                reply.writeNoException();
                reply.writeInt(ITEM_NOT_OWNED);
                return true;
            case 12: // consumePurchaseExtraParams
            case 902: // acknowledgePurchaseExtraParams(apiVersion, packageName, purchaseToken, extras)
                return bundle(reply, response(ITEM_NOT_OWNED));
            default: // the price change confirmation and anything else: not offered here
                return bundle(reply, response(DEVELOPER_ERROR));
        }
    }

    private Bundle skuDetails(String type, String packageName, ArrayList<String> skus) {
        ArrayList<String> details = new ArrayList<>();
        for (JsonElement element : products) {
            JsonObject product = element.getAsJsonObject();
            String id = product.get("subscriptionId").getAsString();
            if (!"subs".equals(type) || skus == null || !skus.contains(id)) continue;
            long micros = Math.round(Double.parseDouble(product.get("price").getAsString()) * 1000000);
            JsonObject json = new JsonObject();
            json.addProperty("productId", id);
            json.addProperty("type", "subs");
            json.addProperty("title", product.get("displayName").getAsString());
            json.addProperty("name", product.get("displayName").getAsString());
            json.addProperty("description", product.get("displayName").getAsString());
            json.addProperty("price", "$" + product.get("price").getAsString());
            json.addProperty("price_amount_micros", micros);
            json.addProperty("price_currency_code", product.get("currency").getAsString());
            json.addProperty("subscriptionPeriod", product.get("period").getAsString());
            json.addProperty("skuDetailsToken", "details-" + id);
            details.add(json.toString());
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    private Bundle buyIntent(String sku, String type) {
        boolean offered = false;
        for (JsonElement element : products) {
            offered |= element.getAsJsonObject().get("subscriptionId").getAsString().equals(sku);
        }
        if (!offered || !"subs".equals(type)) return response(ITEM_UNAVAILABLE);
        Intent screen = new Intent().setComponent(PURCHASE_SCREEN).putExtra("sku", sku);
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }

    private static boolean bundle(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
        return true;
    }
}
