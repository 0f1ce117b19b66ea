package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TvStartShowsTheIntroToANewUserTest extends StartTest {
    @Test
    public void tvStartShowsTheIntroToANewUser() {
        program.launchOnATv();
        program.waitFor("id:button_intro_start_session");
        assertEquals(com.braveno.tv.activities.InitActivity.class, program.current().getClass());
    }
}
