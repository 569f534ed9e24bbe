// Stand-in for AndroidX WorkManager ListenableWorker: base of workers, holding context, id and input data.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return params.inputData;
    }

    /** Outcome of one run of a worker. */
    public abstract static class Result {

        Result() {
        }

        public static Result success() {
            return new Success();
        }

        static final class Success extends Result {
            @Override
            public String toString() {
                return "Success";
            }
        }
    }
}
