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

    /**
     * A key that could not act, such as a step past the end of a series: handled, so it does not
     * travel on to the ancestors, and it changes nothing.
     */
    public static ActionResult blocked() {
        return CONSUMED;
    }

    /**
     * A key that arrived while the control still waits for earlier work, such as an input-method
     * composition: handled, so it cannot reach the window (an Enter must not run the default
     * command mid-composition).
     */
    public static ActionResult pending() {
        return CONSUMED;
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

    @Override
    public String toString() {
        return "ActionResult[" + outcome + "]";
    }
}
