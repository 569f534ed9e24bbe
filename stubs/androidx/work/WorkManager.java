// Stand-in for AndroidX WorkManager: runs enqueued workers on the main looper once their delay has passed, periodic ones again after each interval.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class WorkManager {

    private static final String TAG = "WorkManager";
    private static WorkManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<WorkRequest, Runnable> pending = new HashMap<>();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // One instance per application; a new application (a fresh test) gets a fresh manager.
        if (instance == null || instance.appContext != app) {
            instance = new WorkManager(app);
        }
        return instance;
    }

    public void enqueue(WorkRequest request) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(request);
                }
                // doWork runs here on the main thread, whereas WorkManager runs a Worker on a
                // background executor.
                runWorker(request);
                // Periodic work comes round again after its interval, until it is cancelled.
                if (request.repeatIntervalMillis > 0) {
                    schedule(request, this, request.repeatIntervalMillis);
                }
            }
        };
        schedule(request, run, request.initialDelayMillis);
    }

    private void schedule(WorkRequest request, Runnable run, long delayMillis) {
        synchronized (pending) {
            pending.put(request, run);
        }
        // Pending work lives only in this map and is lost with the process, whereas WorkManager
        // persists enqueued work and reschedules it.
        handler.postDelayed(run, Math.max(0L, delayMillis));
    }

    public void cancelWorkById(UUID id) {
        cancel(request -> request.id.equals(id));
    }

    public void cancelAllWorkByTag(String tag) {
        cancel(request -> request.tags.contains(tag));
    }

    private void cancel(Predicate<WorkRequest> which) {
        synchronized (pending) {
            for (Iterator<Map.Entry<WorkRequest, Runnable>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<WorkRequest, Runnable> entry = it.next();
                if (which.test(entry.getKey())) {
                    handler.removeCallbacks(entry.getValue());
                    it.remove();
                }
            }
        }
    }

    private void runWorker(WorkRequest request) {
        ListenableWorker worker;
        try {
            Constructor<? extends ListenableWorker> constructor =
                    request.workerClass.getConstructor(Context.class, WorkerParameters.class);
            worker = constructor.newInstance(appContext, new WorkerParameters(request.id, request.inputData));
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Could not create worker " + request.workerClass.getName(), e);
            return;
        }
        // Only Worker subclasses run here, whereas WorkManager also runs other ListenableWorker
        // kinds through startWork.
        if (!(worker instanceof Worker)) {
            Log.e(TAG, "Unsupported worker type " + request.workerClass.getName());
            return;
        }
        try {
            ListenableWorker.Result result = ((Worker) worker).doWork();
            Log.d(TAG, "Work " + request.id + " finished: " + result);
        } catch (RuntimeException e) {
            Log.e(TAG, "Work " + request.id + " failed", e);
        }
    }
}
