package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * The result of a key handler: whether the key was handled, and the {@link Outcome} it caused. A
 * handled result stops the key from reaching the ancestors of the focused control.
 */
public final class ActionResult {

    /** The shared result of a key that was not handled. */
    private static final ActionResult NONE = new ActionResult(Outcome.NONE);

    /** The shared result of a key that was handled and changed nothing. */
    private static final ActionResult CONSUMED = new ActionResult(Outcome.HANDLED);

    /**
     * The result of a key that could not act, such as a step past the end of a series. It is
     * handled, so the key does not travel on to the ancestors, and it changes nothing.
     */
    private static final ActionResult BLOCKED = new ActionResult(Outcome.HANDLED);

    /**
     * The result of a key that arrived while the control still waits for earlier work, such as a
     * refresh in flight or an input-method composition. It is handled, so the key cannot reach
     * the window (an Enter must not run the default command mid-composition).
     */
    private static final ActionResult PENDING = new ActionResult(Outcome.HANDLED);

    /** A handled key that changed the control's meaning and look. */
    public static final ActionResult CHANGED = new ActionResult(Outcome.CHANGED);

    /** A key that changed nothing and was not handled. */
    public static final ActionResult NO_CHANGE = NONE;

    private final Outcome outcome;

    private ActionResult(Outcome outcome) {
        this.outcome = outcome;
    }

    /** The result carrying {@code outcome}; handled exactly when the outcome is. */
    public static ActionResult of(Outcome outcome) {
        Objects.requireNonNull(outcome, "outcome");
        if (outcome == Outcome.NONE) {
            return NONE;
        }
        return outcome == Outcome.HANDLED ? CONSUMED : new ActionResult(outcome);
    }

    public static ActionResult withOutcome(Outcome outcome) {
        return of(outcome);
    }

    /** Not handled. */
    public static ActionResult of() {
        return NONE;
    }

    public static ActionResult none() {
        return NONE;
    }

    public static ActionResult unhandled() {
        return NONE;
    }

    public static ActionResult notHandled() {
        return NONE;
    }

    public static ActionResult ignored() {
        return NONE;
    }

    public static ActionResult empty() {
        return NONE;
    }

    /** Handled with nothing to invalidate. */
    public static ActionResult handled() {
        return CONSUMED;
    }

    public static ActionResult consumed() {
        return CONSUMED;
    }

    /** Handled, but the key could not act (for example at the end of a list). */
    public static ActionResult blocked() {
        return BLOCKED;
    }

    /** Handled while the control still waits for earlier work, such as a composition. */
    public static ActionResult pending() {
        return PENDING;
    }

    /** Handled, with the invalidations of {@code outcome}, even if the outcome itself is none. */
    public static ActionResult handled(Outcome outcome) {
        return of(Objects.requireNonNull(outcome, "outcome").combine(Outcome.HANDLED));
    }

    public Outcome outcome() {
        return outcome;
    }

    public Outcome getOutcome() {
        return outcome();
    }

    public boolean isHandled() {
        return outcome.isHandled();
    }

    public boolean isConsumed() {
        return isHandled();
    }

    public boolean isAccepted() {
        return isHandled();
    }

    public boolean isSuccess() {
        return isHandled();
    }

    /** Whether the key could not act; see {@link #blocked()}. */
    public boolean isBlocked() {
        return this == BLOCKED;
    }

    /** Whether the key met earlier work still in progress; see {@link #pending()}. */
    public boolean isPending() {
        return this == PENDING;
    }

    @Override
    public String toString() {
        return isBlocked() ? "ActionResult[blocked]"
                : isPending() ? "ActionResult[pending]" : "ActionResult[" + outcome + "]";
    }
}
