// Stand-in for AndroidX WorkManager WorkRequest: a worker class, its input and start delay, under a random id.
package androidx.work;

import java.util.UUID;

public abstract class WorkRequest {

    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;
    final long initialDelayMillis;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Data inputData, long initialDelayMillis) {
        this.workerClass = workerClass;
        this.inputData = inputData;
        this.initialDelayMillis = initialDelayMillis;
    }

    public UUID getId() {
        return id;
    }
}
