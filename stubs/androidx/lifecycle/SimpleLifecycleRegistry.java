// Stand-in helper (no AndroidX counterpart used): a small Lifecycle that keeps a state and walks its observers through each step.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleLifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, Entry> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    private static final class Entry {
        State state;
        final LifecycleEventObserver target;

        Entry(State state, LifecycleEventObserver target) {
            this.state = state;
            this.target = target;
        }
    }

    public SimpleLifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /** Moves to the state an event leads to, telling every observer of each step on the way. */
    public void handleLifecycleEvent(Event event) {
        moveTo(event.getTargetState());
    }

    public void moveTo(State next) {
        if (state == next) {
            return;
        }
        boolean down = next.compareTo(state) < 0;
        // Unlike LifecycleRegistry, which drops all observers on reaching DESTROYED, refuses to go
        // from INITIALIZED straight to DESTROYED and insists on the main thread, this keeps
        // observers, allows any jump and accepts any thread.
        state = next;
        List<LifecycleObserver> order = new ArrayList<>(observers.keySet());
        // Going down, the most recently added observers hear first.
        if (down) {
            Collections.reverse(order);
        }
        for (LifecycleObserver observer : order) {
            sync(observer);
        }
    }

    // Steps one observer up or down until it reaches the current state (or is removed).
    private void sync(LifecycleObserver observer) {
        Entry entry = observers.get(observer);
        while (entry != null && observers.get(observer) == entry && entry.state != state) {
            Event event = entry.state.compareTo(state) < 0
                    ? Event.upFrom(entry.state)
                    : Event.downFrom(entry.state);
            if (event == null) {
                return;
            }
            entry.state = event.getTargetState();
            entry.target.onStateChanged(owner, event);
        }
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        State initial = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        // Lifecycling (from lifecycle-common) wraps DefaultLifecycleObserver, LifecycleEventObserver
        // and @OnLifecycleEvent observers (through their generated _LifecycleAdapter) alike.
        observers.put(observer, new Entry(initial, Lifecycling.lifecycleEventObserver(observer)));
        // An observer added late is brought up to the current state: ON_CREATE, then ON_START...
        sync(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }
}
