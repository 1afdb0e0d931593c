package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

/**
 * Describes the title bar of a window.
 */
public final class WindowTitleBar {
    /**
     * The only instance with a null part, since of() and tabbedOf() reject null. part() and
     * toString() rely on this.
     */
    private static final WindowTitleBar NONE = new WindowTitleBar(null, false);

    private final BaseControl part;
    private final boolean tabbed;

    /**
     * Creates a <code>WindowTitleBar</code>.
     */
    private WindowTitleBar(final BaseControl part, final boolean tabbed) {
        this.part = part;
        this.tabbed = tabbed;
    }

    /**
     * Creates a title bar used as a normal title bar.
     */
    public static WindowTitleBar of(final BaseControl part) {
        final BaseControl checkedPart = Objects.requireNonNull(part, "part");
        return new WindowTitleBar(checkedPart, false);
    }

    /**
     * Creates a title bar used with tabs.
     */
    public static WindowTitleBar tabbedOf(final BaseControl part) {
        final BaseControl checkedPart = Objects.requireNonNull(part, "part");
        return new WindowTitleBar(checkedPart, true);
    }

    /**
     * Creates a variant without a title bar.
     */
    public static WindowTitleBar none() {
        return NONE;
    }

    /**
     * Returns the control of the title bar.
     */
    public Optional<BaseControl> part() {
        return Optional.ofNullable(part);
    }

    public boolean isTabbed() {
        return tabbed;
    }

    @Override
    public boolean equals(final Object o) {
        if(this == o)
            return true;

        // Parts are compared by identity, not equals, so two title bars match only when they wrap
        // the same control object.
        if(o instanceof WindowTitleBar other)
            return this.part == other.part && this.tabbed == other.tabbed;

        return false;
    }

    @Override
    public int hashCode() {
        // Uses identityHashCode to stay consistent with the identity comparison in equals.
        return 31 * System.identityHashCode(this.part) + Boolean.hashCode(this.tabbed);
    }

    @Override
    public String toString() {
        if(this.part == null)
            return "WindowTitleBar.none()";

        return "WindowTitleBar." + (this.tabbed ? "tabbed" : "of") + "(" + this.part + ")";
    }
}
