package com.braveno;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** T21: the TV launcher plays a home-screen programme's preview: the app's TV input loads its title's stream and asks the licence server, which refuses. */
public class TvAProgrammesPreviewPlaysUpToTheLicenceTest extends StartTest {
    @Test
    public void tvAProgrammesPreviewPlaysUpToTheLicence() throws Exception {
        paidUserOnTheTvHome();
        program.settle();
        String programme = program.homeScreen().get(1);
        String assetId = programme.replaceAll(".*/asset/(\\d+)/player.*", "$1");
        program.step("preview 1");
        assertTrue(server.store().licenceRequests().toString(), server.store().licenceRequests().contains(assetId));
    }
}
