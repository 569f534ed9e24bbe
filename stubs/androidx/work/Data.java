// Stand-in for AndroidX WorkManager Data: an immutable key/value bag handed to a worker.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public final class Data {

    private final Map<String, Object> values;

    Data(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    /** Returns the string stored under key, or null when absent or not a string. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Data build() {
            // No size limit is applied here, unlike WorkManager, which rejects input data over 10
            // KB.
            return new Data(values);
        }
    }
}
