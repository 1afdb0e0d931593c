package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Carries the first failure of a control in a published revision. */
final class ControlFailureException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The first failure that was carried. */
    private final transient Throwable firstFailure;

    /** Has no cause, no suppression and no writable stack trace. */
    ControlFailureException(Throwable firstFailure) {
        // No cause, suppression off, no stack trace filled in. The carried failure is reachable
        // only through firstFailure(), never through getCause().
        super("a control failed in a published revision", null, false, false);
        // The field is transient, so a serialized copy loses the carried failure.
        this.firstFailure = Objects.requireNonNull(firstFailure, "firstFailure");
    }

    /** Returns the carried first failure. */
    Throwable firstFailure() { return firstFailure; }
}
