// Stand-in for AndroidX WorkManager WorkRequest: a worker class, its input, start delay, repeat interval (0 for once) and tags, under a random id.
package androidx.work;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class WorkRequest {

    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;
    final long initialDelayMillis;
    final long repeatIntervalMillis;
    final Set<String> tags;

    WorkRequest(Builder<?, ?> builder, long repeatIntervalMillis) {
        this.workerClass = builder.workerClass;
        this.inputData = builder.inputData;
        this.initialDelayMillis = builder.initialDelayMillis;
        this.repeatIntervalMillis = repeatIntervalMillis;
        this.tags = builder.tags;
    }

    public UUID getId() {
        return id;
    }

    /** The settings that one-time and periodic requests share. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
        final Class<? extends ListenableWorker> workerClass;
        /**
         * Tags start empty here, whereas WorkManager also adds the worker class name as a tag, so
         * cancelling by that name works there.
         */
        final Set<String> tags = new HashSet<>();
        Data inputData = new Data(new HashMap<>());
        long initialDelayMillis;

        Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public B setInitialDelay(long duration, TimeUnit timeUnit) {
            initialDelayMillis = timeUnit.toMillis(duration);
            return (B) this;
        }

        public B setInputData(Data inputData) {
            this.inputData = inputData;
            return (B) this;
        }

        public B addTag(String tag) {
            tags.add(tag);
            return (B) this;
        }

        public abstract W build();
    }
}
