package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** How a validation attempt's completion ended. */
public final class ValidationAttemptOutcome extends NamedOrdinal {
    /** The attempt was the field's latest; its result is now the field's state. */
    public static final ValidationAttemptOutcome APPLIED = new ValidationAttemptOutcome("APPLIED", 0);
    /** A newer attempt had begun; the result was dropped. */
    public static final ValidationAttemptOutcome SUPERSEDED = new ValidationAttemptOutcome("SUPERSEDED", 1);

    private ValidationAttemptOutcome(String name, int ordinal) {
        super(name, ordinal);
    }
}
