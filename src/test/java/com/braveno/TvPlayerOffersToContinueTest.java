package com.braveno;

import com.braveno.tv.activities.PlayerActivity;
import com.braveno.tv.fragments.BlimPlayerFragment;

import org.junit.Test;
import stubs.host.PlayStoreBillingOnThePhone;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;

/** T14: on the TV, a title watched elsewhere offers to continue or restart before it plays; where payment is not allowed, an unpaid account gets the payment error. */
public class TvPlayerOffersToContinueTest extends StartTest {
    @Test
    public void tvPlayerOffersToContinue() throws Exception {
        // The account pays through the TV's store: the store holds its subscription (test code alone puts it there).
        PlayStoreBillingOnThePhone.install(new PlayStoreBillingOnThePhone(server.subscriptionPackages()) {
            @Override
            protected ArrayList<String> owned() {
                return new ArrayList<>(List.of("{\"orderId\":\"GPA.1\",\"packageName\":\"com.braveno\",\"productId\":\"blim_google_play\",\"purchaseTime\":"
                        + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"autoRenewing\":true,\"acknowledged\":true}"));
            }
        });
        String email = paidUserOnTheTvHome();
        watch(101, 10110, 600, 5820);
        program.step("key dpad_up");
        program.step("type id:edit_search Faro");
        program.step("enter");
        program.waitFor("text:El Faro del Norte");
        program.step("key dpad_center");
        program.step("tap id:button_asset_detail_play");
        program.waitFor("text:CONTINUAR");
        program.find("text:REINICIAR");
        program.step("tap text:CONTINUAR");
        program.settle();
        BlimPlayerFragment player = (BlimPlayerFragment) ((PlayerActivity) program.current()).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof BlimPlayerFragment).findFirst().orElseThrow(() -> new AssertionError(program.texts()));
        assertEquals(101, (int) player.getPlayerCore().currentAsset.getId());

        // On a Fire TV (no Play billing) an account that stopped paying gets the payment error instead.
        program.step("back");
        program.settle();
        server.store().accountByEmail(email).json.getAsJsonObject("package").addProperty("amount", "0");
        ShadowBuild.setManufacturer("Amazon");
        program.step("tap id:button_asset_detail_play");
        program.step("tap text:CONTINUAR");
        program.waitFor("text:" + program.current().getString(R.string.payment_not_allowed_error_title));
    }
}
