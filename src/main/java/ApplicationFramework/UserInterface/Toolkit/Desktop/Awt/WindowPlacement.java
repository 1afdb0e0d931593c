package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Rectangle;

/**
 * Exposes the small window operations used across the Awt package.
 */
interface WindowPlacement {

    /**
     * Returns the identifier used to match an AppKit peer by its title.
     */
    String getPlacementId();

    /**
     * Returns the placement position and size.
     */
    Rectangle getBounds();

    /**
     * Moves the placement to the given bounds.
     */
    void setBounds(Rectangle bounds);

    /**
     * Returns the scale applied to child coordinates; 1.0 by default.
     */
    default double getScale() {
        // At 1.0, resolveChild() leaves child coordinates unchanged.
        return 1.0d;
    }

    /**
     * Whether native frames are checked with {@link #containsPoint(double, double)};
     * {@code false} by default.
     */
    default boolean isResizable() {
        // When false, isWindowVisible() skips the frame query and accepts the window.
        return false;
    }

    /**
     * Whether a native frame of the given size belongs to this placement;
     * {@code true} by default.
     */
    default boolean containsPoint(double width, double height) {
        // Consulted only when isResizable() is true; the default accepts any frame size.
        return true;
    }
}
