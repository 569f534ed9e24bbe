// Stand-in for AndroidX WorkManager PeriodicWorkRequest: work that runs after an optional delay, then again every interval until cancelled.
package androidx.work;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest extends WorkRequest {

    PeriodicWorkRequest(Class<? extends ListenableWorker> workerClass, Data inputData, long initialDelayMillis,
                        long repeatIntervalMillis, Set<String> tags) {
        super(workerClass, inputData, initialDelayMillis, repeatIntervalMillis, tags);
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private final long repeatIntervalMillis;
        private final Set<String> tags = new HashSet<>();
        private Data inputData = new Data(new HashMap<>());
        private long initialDelayMillis;

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            this.repeatIntervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public Builder setInitialDelay(long duration, TimeUnit timeUnit) {
            initialDelayMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(workerClass, inputData, initialDelayMillis, repeatIntervalMillis, tags);
        }
    }
}
