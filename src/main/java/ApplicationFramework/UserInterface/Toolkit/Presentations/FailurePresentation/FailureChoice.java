package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * Tracks the chosen action of one failure presentation and completes the
 * given future with it.
 *
 * <p>The future completes with the chosen action once the choice is both
 * confirmed and closed, and exceptionally when the attempt fails before
 * confirmation.  Closing without a choice chooses the cancel action.  All
 * state lives behind one lock; the future is completed after the lock is
 * released.
 */
final class FailureChoice {

    /**
     * Shared by every engine built without a hook; its check does nothing.
     */
    private static final ChoiceObserver defaultObservation = new ChoiceObserver();

    private final Object lock = new Object();
    private final ChoiceObserver observation;
    private final CompletableFuture<Long> chosenAction;
    private final byte cancelAction;
    /**
     * 0 means no choice yet. Valid actions are 1 to 3, so 0 never collides with a real action.
     */
    private byte selectedAction;
    private boolean confirmed;
    private boolean failed;
    private boolean closed;
    /**
     * Set once the future has its value, so the future is completed with an action at most once.
     */
    private boolean delivered;

    /** Engine with the default observation hook. */
    FailureChoice(CompletableFuture<Long> chosenAction, int cancelAction) {
        this(chosenAction, cancelAction, defaultObservation);
    }

    /** Engine with the given observation hook; the cancel action is 1 to 3. */
    FailureChoice(CompletableFuture<Long> chosenAction, int cancelAction,
            ChoiceObserver observation) {
        this.chosenAction = Objects.requireNonNull(chosenAction, "chosenAction");
        if (cancelAction < 1 || cancelAction > 3) {
            throw new IllegalArgumentException(
                    "cancel action is outside the visible action range");
        }
        this.cancelAction = (byte) cancelAction;
        this.observation = Objects.requireNonNull(observation, "observation");
    }

    /** Records the selected action (1 to 3).  Returns false without change
     * after failure, delivery, close, or an earlier choice. */
    boolean choose(int action) {
        // The range is checked before taking the lock, so a bad number throws without running the
        // hook.
        if (action < 1 || action > 3) {
            throw new IllegalArgumentException(
                    "action is outside the visible action range");
        }
        synchronized (lock) {
            observation.check();
            // The first choice wins; a later call changes nothing, even with another action.
            if (failed || selectedAction != 0 || delivered || closed) {
                return false;
            }
            selectedAction = (byte) action;
            return true;
        }
    }

    /** Confirms the choice and delivers it if the presentation is already
     * closed.  Ignored after failure or an earlier confirmation. */
    void confirm() {
        // Completion happens after the lock is released, so callbacks on the future never run
        // while it is held. A value of 0 means there is nothing to deliver.
        int completion;
        synchronized (lock) {
            observation.check();
            if (failed || confirmed) {
                return;
            }
            confirmed = true;
            completion = deliverIfReady();
        }
        complete(completion);
    }

    /** Completes the future exceptionally unless the choice was already
     * confirmed or the attempt already failed. */
    void fail(Throwable failure) {
        Throwable cause = Objects.requireNonNull(failure, "failure");
        synchronized (lock) {
            observation.check();
            // After confirmation the outcome is the chosen action, so a late failure is dropped.
            if (confirmed || failed) {
                return;
            }
            failed = true;
        }
        chosenAction.completeExceptionally(cause);
    }

    /** Records the close.  Without a choice the cancel action becomes the
     * choice; a confirmed choice is then delivered. */
    void close() {
        int completion;
        synchronized (lock) {
            observation.check();
            // Repeated closes are allowed. The choice is kept and delivered stays true, so nothing
            // is completed twice.
            closed = true;
            // Closing with no choice selects the cancel action. For example, with cancel action 2,
            // a later confirm delivers 2.
            if (selectedAction == 0) {
                selectedAction = cancelAction;
            }
            completion = deliverIfReady();
        }
        complete(completion);
    }

    /** Chosen action number, 0 while none is chosen. */
    byte getSelectedAction() {
        synchronized (lock) {
            return selectedAction;
        }
    }

    boolean isFailed() {
        synchronized (lock) {
            return failed;
        }
    }

    /** Whether the close was already recorded. */
    boolean isClosed() {
        synchronized (lock) {
            return closed;
        }
    }

    /** Whether the confirmed choice was already delivered. */
    boolean isDelivered() {
        synchronized (lock) {
            return delivered;
        }
    }

    /**
     * Call only while holding the lock. Returns the action to complete with, or 0. It delivers
     * exactly once, when confirmed and closed and not failed.
     */
    private int deliverIfReady() {
        if (!confirmed || failed || !closed || delivered) {
            return 0;
        }
        delivered = true;
        return selectedAction;
    }

    private void complete(int action) {
        if (action == 0) {
            return;
        }
        chosenAction.complete((long) action);
    }
}
