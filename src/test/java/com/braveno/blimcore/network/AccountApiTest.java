/*
 * Runs UserManager's account calls against the ApiServer that ApiTest starts. Each test registers
 * a fresh account, blocks on UserResult callbacks, and checks what DataManager's shared user holds
 * afterwards. The cases are a login, account read and logout cycle, a refused password, and a
 * refused purchase registration.
 */
package com.braveno.blimcore.network;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.utils.PrivilegesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountApiTest extends ApiTest {

    @Test
    public void registeredUserLogsInReadsAccountInfoAndLogsOut() {
        String email = register();
        String registrationSession = DataManager.getInstance().getUser().getSessionId();

        UserResult login = new UserResult();
        // secret1 is the password register() signs up with, so this login succeeds and replaces
        // the session that registration gave.
        new UserManager().login(context, email, "secret1", login);
        login.value();
        String session = DataManager.getInstance().getUser().getSessionId();
        assertNotEquals(registrationSession, session);

        UserResult info = new UserResult();
        new UserManager().retrieveAccountInfo(info);
        info.value();
        assertEquals(email, DataManager.getInstance().getUser().getEmail());
        assertEquals(session, DataManager.getInstance().getUser().getSessionId());
        assertTrue(PrivilegesUtils.INSTANCE.isUnpaidUser(null));

        UserResult logout = new UserResult();
        new UserManager().logout(logout);
        logout.value();

        // Once logged out, the old session no longer works: the server answers 401 with its
        // invalid-session message.
        UserResult after = new UserResult();
        new UserManager().retrieveAccountInfo(after);
        BlimError error = after.error();
        assertEquals(401, error.getResponse().code());
        assertTrue(error.getMessage(), error.getMessage().contains("You are using an invalid session."));
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() {
        String email = register();
        // Clearing the stored user first lets the last assertion show that a failed login leaves
        // no user behind.
        DataManager.getInstance().setUser(null);

        UserResult login = new UserResult();
        new UserManager().login(context, email, "not-the-password", login);

        assertTrue(login.error().getMessage().contains("The e-mail or the password is wrong."));
        assertNull(DataManager.getInstance().getUser());
    }

    @Test
    public void purchaseRegistrationIsRefusedAndTheUserStaysUnpaid() {
        register();
        UserResult initPoint = new UserResult();
        new UserManager().getInitPoint(initPoint);
        initPoint.value();

        UserResult purchase = new UserResult();
        new UserManager().registerSubscription(context, "purchase-token-1", "blim_google_play", purchase);
        // The token is refused, and the account read that follows confirms the refusal left the
        // user unpaid.
        assertTrue(purchase.error().getMessage().startsWith("rejected:"));

        UserResult info = new UserResult();
        new UserManager().retrieveAccountInfo(info);
        info.value();
        assertTrue(PrivilegesUtils.INSTANCE.isUnpaidUser(null));
    }
}
