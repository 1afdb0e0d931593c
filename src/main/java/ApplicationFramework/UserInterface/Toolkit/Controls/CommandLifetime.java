/*
 * Fixed set of three command lifetimes with ordinals 0 to 2, each answering three predicates
 * through a subclass. values returns a copy, so callers cannot reorder the shared array. fromName
 * scans by exact name and throws IllegalArgumentException for unknown input, including null,
 * because getName().equals(null) is false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Lifetime visible through an application-command handle.
 */
public abstract class CommandLifetime extends NamedOrdinal {
    public static final CommandLifetime NOT_YET_REGISTERED = new ChartViewAdapter("NOT_YET_REGISTERED", 0);
    public static final CommandLifetime REGISTERED = new RegisteredLifetime("REGISTERED", 1);
    public static final CommandLifetime CLOSED = new ClosedLifetime("CLOSED", 2);

    private static final CommandLifetime[] VALUES = {
            NOT_YET_REGISTERED,
            REGISTERED,
            CLOSED
    };

    protected CommandLifetime(String name, int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isNotYetRegistered();

    public abstract boolean isRegistered();

    public abstract boolean isClosed();

    public static CommandLifetime[] values() {
        return VALUES.clone();
    }

    public static CommandLifetime fromName(String name) {
        for (CommandLifetime value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown application-command lifetime: " + name);
    }
}
