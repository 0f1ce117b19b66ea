package com.braveno;

import com.braveno.blimcore.network.RequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import run.Program;
import stubs.api.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * The program from its start, as a person uses it: Application, launcher, phone start-up, intro, log-in,
 * and where each kind of user lands, with the API stand-in on a free port. Each case is a class of its
 * own, so that each runs in a fresh process (surefire forks one for each class), as the app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public abstract class StartTest {
    protected ApiServer server;
    protected final Program program = new Program();

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("blim.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("blim.api.url");
    }

    /** An account on the server that the app hasn't seen: the app starts as for a new user. */
    protected String register() throws Exception {
        String email = "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        try (Response response = new OkHttpClient().newCall(new RequestBuilder()
                .getAccountRegistrationRequest("Ana", "Paz", "secret1", email, "google_play", "1")).execute()) {
            assertTrue(response.isSuccessful());
        }
        return email;
    }

    protected void logIn(String email, String password) {
        program.launch();
        program.waitFor("id:button_onboarding_login");
        program.act("tap id:button_onboarding_login");
        program.waitFor("id:edit_login_mail");
        program.act("type id:edit_login_mail " + email);
        program.act("type id:edit_login_password " + password);
        program.act("tap id:button_login_blim");
    }
}
