// Stand-in for AndroidX WorkManager WorkRequest: a worker class, its input, start delay, repeat interval (0 for once) and tags, under a random id.
package androidx.work;

import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest {

    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;
    final long initialDelayMillis;
    final long repeatIntervalMillis;
    final Set<String> tags;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Data inputData, long initialDelayMillis,
                long repeatIntervalMillis, Set<String> tags) {
        this.workerClass = workerClass;
        this.inputData = inputData;
        this.initialDelayMillis = initialDelayMillis;
        this.repeatIntervalMillis = repeatIntervalMillis;
        this.tags = tags;
    }

    public UUID getId() {
        return id;
    }
}
