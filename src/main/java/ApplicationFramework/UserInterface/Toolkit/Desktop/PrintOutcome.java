/*
 * Three named, numbered results of a print request. Each subclass answers isPrinted, isCancelled
 * and isUnsupported, and parse turns a name back into its constant.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public abstract class PrintOutcome
        extends NamedOrdinal {
    public static final PrintOutcome PRINTED = new PrintedOutcome("PRINTED", 0);

    public static final PrintOutcome CANCELLED = new CancelledPrintOutcome("CANCELLED", 1);

    public static final PrintOutcome UNSUPPORTED = new UnsupportedPrintOutcome("UNSUPPORTED", 2);

    private static final PrintOutcome[] VALUES = {PRINTED, CANCELLED, UNSUPPORTED};

    PrintOutcome(final String name, final int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isPrinted();

    public abstract boolean isCancelled();

    public abstract boolean isUnsupported();

    public static PrintOutcome[] values() {
        return VALUES.clone();
    }

    /**
     * Walks a copy obtained from values(), so parsing never touches VALUES; a name that matches no
     * constant, including one that differs only in case, throws IllegalArgumentException.
     */
    public static PrintOutcome parse(final String value) {
        for (final var outcome : values()) {
            if (!outcome.getName().equals(value)) {
                continue;
            }

            return outcome;
        }

        throw new IllegalArgumentException("Unknown document print outcome: " + value);
    }
}
