/*
 * Marks one revision of one manager's window topology. Cursors are created by
 * WindowTopology.cursor, and two cursors are equal only with the same manager object and the same
 * revision.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;

/** Cursor for one revision of a manager's window topology. */
public final class WindowTopologyCursor {
    private final Object managerIdentity;
    private final long revision;

    WindowTopologyCursor(Object managerIdentity, long revision) {
        this.managerIdentity = Objects.requireNonNull(managerIdentity, "managerIdentity");
        if (revision < 0) {
            throw new IllegalArgumentException("revision must not be negative");
        }
        this.revision = revision;
    }

    Object managerIdentity() {
        return managerIdentity;
    }

    public long revision() {
        return revision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowTopologyCursor other)) {
            return false;
        }
        // The manager is compared by reference, not equals, so cursors from two different
        // managers, both at revision 4, stay unequal; hashCode uses identityHashCode to match.
        return managerIdentity == other.managerIdentity && revision == other.revision;
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(managerIdentity) + Long.hashCode(revision);
    }

    @Override
    public String toString() {
        // Prints only the revision and leaves out the manager, so two unequal cursors can print
        // the same text.
        return "WindowTopologyCursor[revision=" + revision + "]";
    }
}
