// Stand-in for the Google PAL SDK (com.google.ads.interactivemedia.pal), which no registry serves:
// only the members the app calls.
package com.google.ads.interactivemedia.pal;

/** The user's consent choices the nonce loader works under. */
public final class ConsentSettings {
    private final Boolean allowStorage;
    private final Boolean directedForChildOrUnknownAge;
    private final Boolean enableCookiesFor3pServerSideAdInsertion;

    private ConsentSettings(Builder builder) {
        allowStorage = builder.allowStorage;
        directedForChildOrUnknownAge = builder.directedForChildOrUnknownAge;
        enableCookiesFor3pServerSideAdInsertion = builder.enableCookiesFor3pServerSideAdInsertion;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Boolean allowStorage() {
        return allowStorage;
    }

    public Boolean directedForChildOrUnknownAge() {
        return directedForChildOrUnknownAge;
    }

    public Boolean enableCookiesFor3pServerSideAdInsertion() {
        return enableCookiesFor3pServerSideAdInsertion;
    }

    public static final class Builder {
        private Boolean allowStorage = Boolean.FALSE;
        private Boolean directedForChildOrUnknownAge = Boolean.FALSE;
        private Boolean enableCookiesFor3pServerSideAdInsertion = Boolean.FALSE;

        public Builder allowStorage(Boolean value) {
            allowStorage = value;
            return this;
        }

        public Builder directedForChildOrUnknownAge(Boolean value) {
            directedForChildOrUnknownAge = value;
            return this;
        }

        public Builder enableCookiesFor3pServerSideAdInsertion(Boolean value) {
            enableCookiesFor3pServerSideAdInsertion = value;
            return this;
        }

        public ConsentSettings build() {
            return new ConsentSettings(this);
        }
    }
}
