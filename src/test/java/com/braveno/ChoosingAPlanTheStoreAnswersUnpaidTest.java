package com.braveno;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J34: after registering from the intro's Suscríbete, the store offers the API's two packages, each
 * shown with its name and price; choosing one opens the store's purchase, which sells nothing, so the
 * plans stay on screen and the account stays unpaid.
 */
public class ChoosingAPlanTheStoreAnswersUnpaidTest extends StartTest {
    @Test
    public void choosingAPlanTheStoreAnswersUnpaid() throws Exception {
        String email = registerFromTheIntroUpToThePlans(program);
        for (JsonElement element : server.subscriptionPackages()) {
            JsonObject product = element.getAsJsonObject();
            program.find("text:" + product.get("displayName").getAsString());
            program.find("text:$" + product.get("price").getAsString());
        }
        program.step("tap text:Anual");
        program.step("tap id:button_sku_selection");
        program.find("text:Mensual");
        program.find("text:$999.00");
        assertEquals("0", server.store().accountByEmail(email).json.getAsJsonObject("package").get("amount").getAsString());
        assertTrue(program.leftTheApp.isEmpty());
    }

    /** Suscríbete, the premium plan, a new account by e-mail: the store's plans show. */
    static String registerFromTheIntroUpToThePlans(run.Program program) {
        String email = "plan-" + java.util.UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        program.launch();
        program.waitFor("text:Suscríbete");
        program.step("tap text:Suscríbete");
        program.step("tap id:button_continue_premium");
        program.step("tap text:Con mi correo electrónico");
        program.act("type id:edit_register_mail " + email);
        program.act("type id:edit_register_password secret12");
        program.act("tap id:checkbox_terms");
        program.act("tap id:checkbox_privacy");
        program.act("tap id:button_register_blim");
        program.waitFor("id:sku_list");
        program.settle();
        return email;
    }
}
