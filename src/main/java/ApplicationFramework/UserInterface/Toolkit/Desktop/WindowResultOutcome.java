/*
 * Two terminal results, ACCEPTED and CANCELLED, as NamedOrdinal constants whose subclasses answer
 * isAccepted and isCancelled. For each of the two constants, exactly one of those answers is true.
 * values copies the private array, and fromName looks up a constant by exact name, throwing
 * IllegalArgumentException for anything else, including null.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Terminal result cases available to generic windows.
 */
public abstract class WindowResultOutcome extends NamedOrdinal {
    public static final WindowResultOutcome ACCEPTED = new AcceptedOutcome("ACCEPTED", 0);

    public static final WindowResultOutcome CANCELLED = new CancelledOutcome("CANCELLED", 1);

    private static final WindowResultOutcome[] VALUES = {ACCEPTED, CANCELLED};

    protected WindowResultOutcome(String name, int ordinal) { super(name, ordinal); }

    public abstract boolean isAccepted();

    public abstract boolean isCancelled();

    public static WindowResultOutcome[] values() { return VALUES.clone(); }

    public static WindowResultOutcome fromName(String name) {
        for (WindowResultOutcome outcome : VALUES) {
            if (outcome.name().equals(name)) {
                return outcome;
            }
        }
        throw new IllegalArgumentException("Unknown window result outcome: " + name);
    }
}
