// Stand-in for the Google PAL SDK (com.google.ads.interactivemedia.pal), which no registry serves:
// only the members the app calls.
package com.google.ads.interactivemedia.pal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** What the nonce is asked for: the player and the ad slot it will show ads in. */
public final class NonceRequest {
    /** The request's values by PAL's parameter names, in the order they were set. */
    final Map<String, Object> values;

    private NonceRequest(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            if (value != null) {
                values.put(key, value);
            }
            return this;
        }

        public Builder descriptionURL(String value) { return put("url", value); }

        public Builder iconsSupported(Boolean value) { return put("icons", value); }

        public Builder omidPartnerName(String value) { return put("omid_p_name", value); }

        public Builder omidPartnerVersion(String value) { return put("omid_p_ver", value); }

        public Builder omidVersion(String value) { return put("omid_ver", value); }

        public Builder playerType(String value) { return put("player_type", value); }

        public Builder playerVersion(String value) { return put("player_ver", value); }

        public Builder ppid(String value) { return put("ppid", value); }

        public Builder sessionId(String value) { return put("sid", value); }

        public Builder supportedApiFrameworks(Set<Integer> value) { return put("api", value); }

        public Builder videoPlayerHeight(Integer value) { return put("vph", value); }

        public Builder videoPlayerWidth(Integer value) { return put("vpw", value); }

        public Builder willAdAutoPlay(Boolean value) { return put("autoplay", value); }

        public Builder willAdPlayMuted(Boolean value) { return put("mute", value); }

        public NonceRequest build() {
            return new NonceRequest(values);
        }
    }
}
