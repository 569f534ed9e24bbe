// Stand-in for AndroidX ProcessLifecycleOwner: one owner that is STARTED while any activity of the app is started.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * AndroidX also moves this owner to RESUMED and back through ON_PAUSE by counting resumed
 * activities; this stub never goes past STARTED, and AndroidX keeps a single instance for the
 * whole process.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;

    private final SimpleLifecycleRegistry registry = new SimpleLifecycleRegistry(this);
    private Application application;
    private int startedCount;

    private ProcessLifecycleOwner() {
    }

    public static synchronized ProcessLifecycleOwner get() {
        Application current = currentApplication();
        // A new Application (as in a fresh test run in the same process) gets a new owner.
        if (instance == null || (current != null && current != instance.application)) {
            instance = new ProcessLifecycleOwner();
            instance.attach(current);
        }
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    // The application is found through the hidden ActivityThread.currentApplication().
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    private void attach(Application application) {
        this.application = application;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                }
                // An activity stopped only to be recreated (rotation) does not stop the process.
                if (startedCount == 0 && !activity.isChangingConfigurations()) {
                    // AndroidX holds ON_STOP until a short delay (700 ms) after the last activity
                    // pauses; here it is sent at once, skipping only a stop for a configuration
                    // change.
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A recreated activity that never came back leaves the process stopped.
                if (startedCount == 0 && activity.isChangingConfigurations()
                        && registry.getCurrentState() == Lifecycle.State.STARTED) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (startedCount == 0) {
                            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        }
                    });
                }
            }
        });
    }
}
