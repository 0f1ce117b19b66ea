package com.braveno;

import com.braveno.blimcore.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T4: the intro's log-in shows a device code, renewed when it runs out; entered on the website for an account, it signs the TV in. */
public class TvActivationWithTheCodeSignsInTest extends StartTest {
    @Test
    public void tvActivationWithTheCodeSignsIn() throws Exception {
        String email = register();
        server.codesLast(20);
        program.launchOnATv();
        program.waitFor("id:button_intro_start_session");
        program.step("tap id:button_intro_start_session");
        String code = ((android.widget.TextView) program.waitFor("id:text_activation_code")).getText().toString();
        assertTrue(program.texts().toString(), String.join(" ", program.texts()).contains(server.baseUrl().replace("http://", "") + "activate"));
        // The code runs out (the stand-in's codes last 20 s here): the TV shows a new one, and the old one is refused.
        for (int i = 0; i < 40 && program.texts().contains(code); i++) program.step("wait 1");
        assertTrue(program.texts().toString(), !program.texts().contains(code));
        program.step("activate " + code + " " + email + " secret1");
        assertTrue(program.pageSeen, program.pageSeen.contains("has expired"));
        program.step("activate shown " + email + " secret1");
        assertTrue(program.pageSeen, program.pageSeen.contains("Your TV is now signed in"));
        for (int i = 0; i < 40 && !program.current().getClass().getSimpleName().equals("MainActivity"); i++) program.step("wait 1");
        assertEquals("com.braveno.tv.activities.MainActivity", program.current().getClass().getName());
        assertEquals(2, ((java.util.List<?>) program.current().getIntent().getSerializableExtra("PreFetchHub")).size());
        assertEquals(email, UserUtils.readUser(RuntimeEnvironment.getApplication()).getEmail());
    }
}
