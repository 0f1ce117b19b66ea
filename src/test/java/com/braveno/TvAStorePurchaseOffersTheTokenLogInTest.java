package com.braveno;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubs.host.PlayStoreBillingOnThePhone;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * T3: the TV's store holds an earlier purchase (test code alone puts it there), so the intro offers to sign in
 * with it; the API stand-in can't verify a store token and refuses it, and the intro says so.
 */
public class TvAStorePurchaseOffersTheTokenLogInTest extends StartTest {
    @Test
    public void aStorePurchaseOffersTheTokenLogIn() {
        PlayStoreBillingOnThePhone.install(new PlayStoreBillingOnThePhone(server.subscriptionPackages()) {
            @Override
            protected ArrayList<String> owned() {
                ArrayList<String> data = new ArrayList<>();
                data.add("{\"orderId\":\"GPA.1\",\"packageName\":\"com.braveno\",\"productId\":\"blim_google_play\",\"purchaseTime\":"
                        + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"autoRenewing\":true,\"acknowledged\":true}");
                return data;
            }
        });
        program.launchOnATv();
        program.waitFor("text:Continuar");
        assertTrue(program.texts().contains("Encontramos una compra anterior en tu cuenta de Google Play. ¿Quieres iniciar sesión con ella?"));
        program.step("key dpad_center");
        program.settle();
        assertEquals("No pudimos iniciar sesión con tu compra.", ShadowToast.getTextOfLatestToast());
        assertNull(new com.braveno.blimcore.data.managers.UserManager().getUser(program.current()));
    }
}
