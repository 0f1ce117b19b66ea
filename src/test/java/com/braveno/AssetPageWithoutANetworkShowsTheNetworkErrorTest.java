package com.braveno;

import org.junit.Test;

/** J17: a title's page opened as the phone loses its network shows the network error over the page. */
public class AssetPageWithoutANetworkShowsTheNetworkErrorTest extends StartTest {
    @Test
    public void assetPageWithoutANetworkShowsTheNetworkError() throws Exception {
        paidUserOnHome();
        // The network drops just as a title is tapped.
        tap("Estrenos", 101);
        program.step("network off");
        program.waitFor("text:Sin conexión a internet");
    }
}
