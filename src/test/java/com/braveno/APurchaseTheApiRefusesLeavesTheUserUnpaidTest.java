package com.braveno;

import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.host.PlayStoreBillingOnThePhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J33: the intro's Suscríbete, the tiers, registration, the store's plans and a purchase. Only this test
 * makes the store report a purchase; the API stand-in refuses its token, as it refuses every token, and the
 * app tells the user the payment method was rejected: the account stays unpaid.
 */
public class APurchaseTheApiRefusesLeavesTheUserUnpaidTest extends StartTest {
    @Test
    public void aPurchaseTheApiRefusesLeavesTheUserUnpaid() throws Exception {
        PlayStoreBillingOnThePhone.install(new PlayStoreBillingOnThePhone(server.subscriptionPackages()) {
            @Override
            protected Bundle purchaseScreen(String sku) {
                Bundle bought = new Bundle();
                bought.putInt("RESPONSE_CODE", 0);
                ArrayList<String> data = new ArrayList<>();
                data.add("{\"orderId\":\"GPA.1\",\"packageName\":\"com.braveno\",\"productId\":\"" + sku + "\",\"purchaseTime\":"
                        + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku
                        + "\",\"autoRenewing\":true,\"acknowledged\":false}");
                bought.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                ArrayList<String> signatures = new ArrayList<>();
                signatures.add("");
                bought.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return bought;
            }
        });
        String email = ChoosingAPlanTheStoreAnswersUnpaidTest.registerFromTheIntroUpToThePlans(program);
        program.step("tap text:Mensual");
        program.settle();
        assertTrue(ShadowToast.showedToast("El método de pago fue rechazado."));
        assertEquals("0", server.store().accountByEmail(email).json.getAsJsonObject("package").get("amount").getAsString());
    }
}
