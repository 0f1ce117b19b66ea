package com.braveno;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.host.PlayStoreBillingOnThePhone;

import static org.junit.Assert.assertEquals;

/** T3: on the TV, a subscription this Google account bought before offers the log-in by its token, which the service can't verify. */
public class TvAPreviousPurchaseOffersTheTokenLogInTest extends StartTest {
    @Test
    public void tvAPreviousPurchaseOffersTheTokenLogIn() {
        PlayStoreBillingOnThePhone.OWNED.add("{\"orderId\":\"GPA.3301\",\"packageName\":\"com.braveno\",\"productId\":\"blim_google_play\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-3301\",\"autoRenewing\":true}");
        program.launchOnATv();
        program.waitFor("text:Encontramos una compra anterior en tu cuenta de Google Play. ¿Quieres iniciar sesión con ella?");
        program.step("tap text:Continuar");
        program.settle();
        assertEquals("No pudimos iniciar sesión con tu compra.", ShadowToast.getTextOfLatestToast());
    }
}
