package com.braveno;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** T2/T7: a paid user already signed in on the TV starts on the home: the stand-in's menu and home page rows. */
public class TvSignedInStartShowsTheHomeMenuAndRowsTest extends StartTest {
    @Test
    public void tvSignedInStartShowsTheHomeMenuAndRows() throws Exception {
        signedInOnTheTv(paidUser());
        program.launchOnATv();
        // The menu: search, the stand-in's TV menu less its live-TV (EPG) item, settings.
        program.waitFor("text:Inicio");
        List<String> menu = program.texts();
        assertTrue(menu.toString(), menu.containsAll(List.of("Buscar", "Inicio", "Peliculas", "Series", "Ajustes")));
        assertFalse(menu.toString(), menu.contains("TV en vivo"));
        // Right opens the home page: its rows under the widgets' titles.
        program.step("key dpad_right");
        program.waitFor("text:Recomendados");
        assertTrue(program.texts().toString(), program.texts().contains("Taxi a Medianoche"));
    }

    private String paidUser() throws Exception {
        String email = register();
        makePaid(email);
        return email;
    }

    /** The TV kept the user of an earlier sign-in (as the app stores it) and starts afresh. */
    static void signedInOnTheTv(String email) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        new UserManager().login(RuntimeEnvironment.getApplication(), email, "secret1", new UserManager.UserCallback() {
            public void onSuccess(String content) { done.countDown(); }
            public void onFailure(com.braveno.blimcore.data.models.error.BlimError error) { }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        DataManager.getInstance().setUser(null);
    }
}
