package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/**
 * An immutable optional {@link VirtualPath}.
 */
final class MaybePath {

    private MaybePath(final VirtualPath path) {
        this.path = path;
    }

    static MaybePath empty() {

        // All empty values share this one instance.
        return MaybePath.EMPTY;
    }

    static MaybePath of(final VirtualPath value) {

        // A null path is rejected, so a null inside always means empty.
        Objects.requireNonNull(value, "value");

        return new MaybePath(value);
    }

    /** Whether no path is present. */
    final boolean isAbsent() {

        return this.path == null;
    }

    /**
     * Returns the path, or throws if it is absent.
     */
    final VirtualPath get() {

        if (this.path == null) {
            throw new IllegalStateException("path is absent");
        }

        return this.path;
    }

    private static final MaybePath EMPTY = new MaybePath(null);
    private final VirtualPath path;
}
