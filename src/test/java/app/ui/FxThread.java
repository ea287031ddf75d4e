package app.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** The JavaFX thread for tests: one toolkit per JVM, and steps run on it. */
public final class FxThread {

    private FxThread() {
    }

    /** Starts the toolkit unless another test class has started it already. */
    public static void start() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException startedByAnotherTestClass) {
        }
    }

    /** Runs the step on the JavaFX thread and waits up to the given seconds for its result. */
    public static <T> T call(Callable<T> step, int seconds) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(step.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(seconds, TimeUnit.SECONDS);
    }
}
