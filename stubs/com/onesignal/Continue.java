// Stand-in for OneSignal Continue: a callback receiving the answer of an asynchronous OneSignal call.
package com.onesignal;

import java.util.function.Consumer;

public final class Continue<R> {

    private final Consumer<R> consumer;

    private Continue(Consumer<R> consumer) {
        this.consumer = consumer;
    }

    /** A continuation that ignores the answer. */
    public static <R> Continue<R> none() {
        return new Continue<>(value -> { });
    }

    void resume(R value) {
        consumer.accept(value);
    }
}
