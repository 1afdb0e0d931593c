package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Objects;

/**
 * An enum-like value with a name and an ordinal, modeled as a class rather than
 * a {@code java.lang.Enum} so that subclasses can supply their own behavior.
 *
 * <p>Identity is by reference.
 */
public abstract class NamedOrdinal {

    /** The name. */
    private final String name;

    /** The ordinal. */
    private final int ordinal;

    /**
     * The name must be non-null and the ordinal non-negative. Ordinals are not checked for
     * uniqueness here; each subclass keeps its own value table.
     */
    protected NamedOrdinal(String name, int ordinal) {
        this.name = Objects.requireNonNull(name, "name");
        if (ordinal < 0) {
            throw new IllegalArgumentException("ordinal must be non-negative");
        }
        this.ordinal = ordinal;
    }

    /**
     * Returns the name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Same as {@link #getName()}.
     */
    public final String name() {
        return name;
    }

    /**
     * The ordinal.
     *
     * @return the ordinal
     */
    public final int getOrdinal() {
        return ordinal;
    }

    /**
     * The name, for diagnostics and error messages.
     */
    @Override
    public final String toString() {
        // Final, so subclasses cannot change it. It returns the name exactly as given, for lookups
        // by name.
        return name;
    }
}
