/*
 * Base for Robolectric tests that drive the data core's managers over HTTP against an ApiServer.
 * Before each test it starts the server, points the blim.api.url system property at it, and clears
 * DataManager's stored user and device config. After each test it stops the server and clears the
 * property. Result turns a manager's asynchronous callback into a blocking value or error, and
 * register() signs up a fresh account.
 */
package com.braveno.blimcore.network;

import android.content.Context;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.error.BlimError;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.api.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the data core's managers against the API stand-in, started for each test on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {
    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port, so the address must come from baseUrl()
        // rather than a fixed value.
        server = ApiServer.start(0);
        System.setProperty("blim.api.url", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        // DataManager is a singleton shared by all tests, so without these resets a user or config
        // from an earlier test would carry over.
        DataManager.getInstance().setUser(null);
        DataManager.getInstance().setDeviceConfig(null);
    }

    @After
    public void stopServer() {
        // The server stays null if start() threw, and the check keeps teardown from hiding that
        // failure.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("blim.api.url");
    }

    /** One callback's outcome: the value it was given, or its error. */
    protected static class Result<T> {
        /**
         * Counted down once, by ok or fail; value() and error() wait on it for up to 20 seconds
         * and fail the test if no callback came.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private T value;
        private BlimError error;

        public void ok(T value) {
            this.value = value;
            latch.countDown();
        }

        public void fail(BlimError error) {
            this.error = error;
            latch.countDown();
        }

        private void await() {
            try {
                assertTrue("no callback", latch.await(20, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        public T value() {
            await();
            // The message is built only when there is an error, so a failed call reports the
            // server's message.
            assertNull(error == null ? null : "failed: " + error.getMessage(), error);
            return value;
        }

        public BlimError error() {
            await();
            assertNotNull("succeeded", error);
            return error;
        }
    }

    protected static class UserResult extends Result<String> implements UserManager.UserCallback {
        @Override
        public void onSuccess(String msg) {
            ok(msg);
        }

        @Override
        public void onFailure(BlimError blimError) {
            fail(blimError);
        }
    }

    /** Registers a new account as the app's sign-up does; the user is then signed in. */
    protected String register() {
        String email = "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        UserResult result = new UserResult();
        // value() makes a failed registration fail the test at once instead of later.
        new UserManager().registerUser(context, "", "", "secret1", email, "google_play", "1", result);
        result.value();
        return email;
    }
}
