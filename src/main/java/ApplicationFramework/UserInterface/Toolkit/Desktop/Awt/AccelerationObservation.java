package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Resolves the acceleration decision and probes the UI scale on a daemon thread. A caller waits at
 * most the timeout; past it, or on a failure, the result keeps acceleration on and finds no scale.
 */
final class AccelerationObservation implements Runnable {
    static final String THREAD_NAME = "Toolkit acceleration probe";

    private final HardwareAccelerationResolver resolver;
    private final ScaleProbe probe;
    private final long timeoutMillis;
    private final CompletableFuture<DesignContext> result = new CompletableFuture<>();

    AccelerationObservation(HardwareAccelerationResolver resolver, ScaleProbe probe, long timeoutMillis) {
        this.resolver = resolver;
        this.probe = probe;
        this.timeoutMillis = timeoutMillis;
    }

    void start() {
        Thread thread = new Thread(this, THREAD_NAME);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try {
            result.complete(new DesignContext(resolver.resolve(), probe.probe()));
        } catch (RuntimeException | Error failure) {
            result.completeExceptionally(failure);
        }
    }

    /** Waits for the observation; never throws. */
    DesignContext awaitResult() {
        String reason;
        try {
            return result.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException timeout) {
            reason = "the platform was not observed within " + timeoutMillis + " ms";
        } catch (ExecutionException failure) {
            reason = "the platform could not be observed: " + failure.getCause();
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            reason = "the wait for the platform observation was interrupted";
        }
        return new DesignContext(HardwareAccelerationPolicy.singleReasonDecision(reason),
                ScaleResult.undetermined(reason));
    }
}
