/*
 * Two-value result of an external open request. Each value answers isRequested and isUnsupported
 * through its own subclass, and parse turns a name such as REQUESTED back into its constant.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public abstract class ExternalOpenOutcome
        extends NamedOrdinal {
    public static final ExternalOpenOutcome REQUESTED = new RequestedOutcome("REQUESTED", 0);

    public static final ExternalOpenOutcome UNSUPPORTED = new UnsupportedOpenOutcome("UNSUPPORTED", 1);

    private static final ExternalOpenOutcome[] VALUES = {REQUESTED, UNSUPPORTED};

    ExternalOpenOutcome(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isRequested();

    public abstract boolean isUnsupported();

    /**
     * Returns a fresh copy on each call, so a caller that changes the array leaves VALUES intact.
     */
    public static ExternalOpenOutcome[] values() {
        return VALUES.clone();
    }

    public static ExternalOpenOutcome parse(final String value) {
        for (final var outcome : values()) {
            if (!outcome.getName().equals(value)) {
                continue;
            }

            return outcome;
        }

        throw new IllegalArgumentException("Unknown external open outcome: " + value);
    }
}
