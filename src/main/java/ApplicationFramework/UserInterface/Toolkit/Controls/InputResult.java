package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * The result of a character-input handler: whether the character was consumed, and the
 * {@link Outcome} it caused. Input that is not consumed is offered to the ancestors.
 */
public final class InputResult {

    /** Not consumed. */
    public static final InputResult NONE = new InputResult(Outcome.NONE);

    private static final InputResult HANDLED = new InputResult(Outcome.HANDLED);

    private final Outcome outcome;

    private InputResult(Outcome outcome) {
        this.outcome = outcome;
    }

    /** The result carrying {@code outcome}; consumed exactly when the outcome is handled. */
    public static InputResult of(Outcome outcome) {
        Objects.requireNonNull(outcome, "outcome");
        if (outcome == Outcome.NONE) {
            return NONE;
        }
        return outcome == Outcome.HANDLED ? HANDLED : new InputResult(outcome);
    }

    public static InputResult none() {
        return NONE;
    }

    public static InputResult unhandled() {
        return NONE;
    }

    public static InputResult notHandled() {
        return NONE;
    }

    public static InputResult notConsumed() {
        return NONE;
    }

    public static InputResult empty() {
        return NONE;
    }

    /** Consumed with nothing to invalidate. */
    public static InputResult handled() {
        return HANDLED;
    }

    /** Consumed, with the invalidations of {@code outcome}, even if the outcome itself is none. */
    public static InputResult handled(Outcome outcome) {
        return of(Objects.requireNonNull(outcome, "outcome").combine(Outcome.HANDLED));
    }

    /** The invalidations this input needs. */
    public Outcome outcome() {
        return outcome;
    }

    public boolean isConsumed() {
        return outcome.isHandled();
    }

    @Override
    public String toString() {
        return "InputResult[" + outcome + "]";
    }
}
