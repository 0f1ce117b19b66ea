package com.braveno;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.host.PlayStoreBillingOnThePhone;

import static org.junit.Assert.assertEquals;

/**
 * T17: a new user signing up on the TV gets the store's plans, each with its name and price; the remote's
 * centre key on the second opens the store's purchase screen for it, which sells nothing, so the plans
 * stay on screen and the account stays unpaid.
 */
public class TvChoosingAPlanTheStoreAnswersUnpaidTest extends StartTest {
    @Test
    public void tvChoosingAPlanTheStoreAnswersUnpaid() throws Exception {
        List<String> asked = new ArrayList<>();
        PlayStoreBillingOnThePhone.install(new PlayStoreBillingOnThePhone(server.subscriptionPackages()) {
            @Override
            protected Bundle purchaseScreen(String sku) {
                asked.add(sku);
                return super.purchaseScreen(sku);
            }
        });
        tvSignUpFormFilled();
        program.step("type id:edit_register_mail ana@example.com");
        program.step("tap id:button_registration_ok");
        program.waitFor("id:sku_list");
        program.settle();
        List<String> ids = new ArrayList<>();
        for (JsonElement element : server.subscriptionPackages()) {
            JsonObject product = element.getAsJsonObject();
            ids.add(product.get("subscriptionId").getAsString());
            program.find("text:" + product.get("displayName").getAsString());
            program.find("text:POR SOLO $" + product.get("price").getAsString());
        }
        program.step("key dpad_right");
        program.step("key dpad_center");
        assertEquals(ids.subList(1, 2), asked);
        program.find("id:sku_list");
        assertEquals("0", server.store().accountByEmail("ana@example.com").json.getAsJsonObject("package").get("amount").getAsString());
    }
}
