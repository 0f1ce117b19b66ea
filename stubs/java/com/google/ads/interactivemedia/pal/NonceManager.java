// Stand-in for the Google PAL SDK (com.google.ads.interactivemedia.pal), which no registry serves:
// only the members the app calls.
package com.google.ads.interactivemedia.pal;

/** Holds the nonce made for one request; it goes on the ad request as its "paln" parameter. */
public final class NonceManager {
    private final String nonce;

    NonceManager(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
