// Stand-in for Play Core OnSuccessListener: receives the result of a successful Task.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
