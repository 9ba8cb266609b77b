// Stand-in for Google Analytics' HitBuilders (measurement service not available here); see stubs/README.md.
// EventBuilder.build() gives a map holding only the fields that were set, under the keys
// "&ec" (category), "&ea" (action), "&el" (label) and "&ev" (value, as a decimal string).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> mParams = new HashMap<>();

        /**
         * Nothing is preset; the real EventBuilder also puts the hit type "&t" as "event", so maps
         * built here lack that key.
         */
        public EventBuilder() {
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }
}
