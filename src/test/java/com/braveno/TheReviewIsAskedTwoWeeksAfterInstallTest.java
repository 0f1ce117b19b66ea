package com.braveno;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** J53: the app asks for a Play Store review when it is opened two weeks after it was installed, not before. */
public class TheReviewIsAskedTwoWeeksAfterInstallTest extends StartTest {
    @Test
    public void theReviewIsAskedTwoWeeksAfterInstall() throws Exception {
        paidUserOnHome();
        assertEquals(Collections.emptyList(), stubs.host.PlayStoreReviewsOnThePhone.installed().asked);
        program.step("back");
        program.step("clock +14d");
        program.launch();
        program.waitFor("text:Estrenos");
        assertEquals(Arrays.asList("review for com.braveno", "review screen com.braveno"),
                stubs.host.PlayStoreReviewsOnThePhone.installed().asked);
    }
}
