// Stand-in for Play Core Task: an already-finished result delivered to listeners on the main looper.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<T> {

    private final T result;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        handler.post(() -> listener.onSuccess(result));
        return this;
    }
}
