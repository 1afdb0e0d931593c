/*
 * Turns each accepted window close request into one done-acknowledgement send and keeps at most
 * one send outstanding. The inFlight flag is set under the lock by tryStart and cleared by
 * release, which AckCompletion calls when the reply completes and this class calls itself whenever
 * a send cannot start.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowController;
import ApplicationFramework.UserInterface.Toolkit.Desktop.CloseRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;

import java.util.Objects;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Close handler of the updater-progress window.
 *
 * <p>On a close request it sends one acknowledgement frame to the endpoint;
 * at most one frame is in flight, and the gate is released when the reply
 * completes or sending fails.
 */
final class RequestGate implements CloseRequestHandler {

    private final Object lock = new Object();
    private final Function<byte[], CompletionStage<byte[]>> endpoint;
    private boolean inFlight;

    RequestGate(Function<byte[], CompletionStage<byte[]>> endpoint) {
        this.endpoint = Objects.requireNonNull(endpoint, "endpoint");
    }

    @Override
    public void onCloseRequest(Window2 context, WindowController controller) {
        Objects.requireNonNull(context, "window");
        // requestDismiss is asked first on every request, even while a frame is in flight; a send
        // starts only when it returns true and the gate is free.
        if (!Objects.requireNonNull(controller, "request").requestDismiss() || !tryStart()) {
            return;
        }

        CompletionStage<byte[]> reply;
        try {
            byte[] doneFrame = FrameCodec.encodeDoneAck();
            reply = endpoint.apply(doneFrame);
        } catch (Throwable contractViolation) {
            release();
            return;
        }
        // With no stage, no completion will ever fire to release the gate.
        if (reply == null) {
            release();
            return;
        }

        AckCompletion completion = new AckCompletion(this);
        try {
            reply.whenComplete(completion);
        } catch (Throwable contractViolation) {
            release();
        }
    }

    boolean isInFlight() {
        synchronized (lock) {
            return inFlight;
        }
    }

    private boolean tryStart() {
        synchronized (lock) {
            if (inFlight) {
                return false;
            }
            inFlight = true;
            return true;
        }
    }

    final void release() {
        synchronized (lock) {
            inFlight = false;
        }
    }
}
