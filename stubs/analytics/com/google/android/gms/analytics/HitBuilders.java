// Stand-in for Google Analytics' HitBuilders (served by no registry): build a hit as a map of parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> params = new HashMap<>();

        /**
         * The published HitBuilder.set is public, but this stub's is package-private, so callers
         * outside this package can't set raw parameters.
         */
        T set(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setCustomMetric(int index, float metric) {
            return set("&cm" + index, String.valueOf(metric));
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
