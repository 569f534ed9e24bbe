// Stand-in for AndroidX WorkManager WorkerParameters: the id and input data given to a worker.
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {

    final UUID id;
    final Data inputData;

    WorkerParameters(UUID id, Data inputData) {
        this.id = id;
        this.inputData = inputData;
    }
}
