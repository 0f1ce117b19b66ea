package com.braveno;

import org.junit.Test;

/** J17: opening a title while the phone has no network shows the network error over the page. */
public class AssetPageWithoutANetworkShowsTheNetworkErrorTest extends StartTest {
    @Test
    public void assetPageWithoutANetworkShowsTheNetworkError() throws Exception {
        paidUserOnHome();
        program.step("network off");
        open("Estrenos", 101);
        program.waitFor("text:Sin conexión a internet");
    }
}
