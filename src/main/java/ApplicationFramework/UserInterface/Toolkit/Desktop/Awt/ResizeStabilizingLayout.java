package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Objects;

/** The {@link LayoutManager} of a top-level window. While a resize settles, children are sized to an
 * anticipated client size, and a stabilization ends when the reported size differs from the pending
 * one or the stability window has passed. */
final class ResizeStabilizingLayout implements LayoutManager {

    /** The anticipated client size; null when none is set. */
    private Dimension anticipatedSize;

    /** The latest reported size; null when idle. */
    private Dimension pendingSize;

    /** When the current stabilization started, in nanoseconds. */
    private long stableSinceNanos;

    /** Whether a stabilization is in progress. */
    private boolean stabilizing;

    /** How long a stabilization lasts at most, in nanoseconds. */
    static final long STABILITY_NANOS = 500_000_000L;

    /** Sets the anticipated client size; negative sizes are rejected. */
    void setAnticipatedSize(Dimension clientSize) {
        // Null fails fast. A copy is stored, so later changes to the caller's Dimension do not
        // move the anticipated size.
        Objects.requireNonNull(clientSize, "clientSize");
        if (clientSize.width < 0 || clientSize.height < 0) {
            throw new IllegalArgumentException("anticipated client size must be non-negative");
        }
        anticipatedSize = new Dimension(clientSize);
    }

    /** Records the latest reported size. */
    void setPendingSize(Dimension clientSize) {
        // Copied for the same reason as the anticipated size.
        pendingSize = new Dimension(clientSize);
    }

    /** Whether the stabilization ends now, clearing all state when it does. It ends at once without a
     * pending size, otherwise when the given size differs from the pending one or the stability
     * window has passed since the first call. */
    boolean tryCommit(int contentWidth, int contentHeight, long nanos) {
        // With no pending size there is nothing to wait for. The result tells whether an
        // anticipated size was dropped.
        if (pendingSize == null) {
            return reset();
        }
        // The window is timed from the first call after a pending size exists, not from when
        // setPendingSize ran.
        if (!stabilizing) {
            stableSinceNanos = nanos;
            stabilizing = true;
        }
        // Example: a first call at 0 ns with the pending size returns false, and so does one at
        // 400_000_000 ns; one at 500_000_000 ns, or any call with a different size, commits.
        // Comparing a difference keeps this correct if the nanosecond counter wraps.
        if (!differsFromPending(contentWidth, contentHeight)
                && nanos - stableSinceNanos < STABILITY_NANOS) {
            return false;
        }
        return reset();
    }

    /** Whether a stabilization is in progress. */
    boolean isStabilizing() { return stabilizing; }

    /** Whether a pending size exists and differs from the given size. */
    private boolean differsFromPending(int contentWidth, int contentHeight) {
        if (pendingSize == null) {
            return false;
        }
        return pendingSize.width != contentWidth || pendingSize.height != contentHeight;
    }

    /** Clears all state, returning whether an anticipated size was set. */
    boolean reset() {
        // True means children were sized to an anticipated size that no longer applies.
        boolean changed = (anticipatedSize != null);
        anticipatedSize = null;
        pendingSize = null;
        stabilizing = false;
        return changed;
    }

    /** The bounds' size less both sets of insets, clamped at zero. */
    static Dimension usableSizeMinusBothInsets(Rectangle toolkitBounds, Insets measured,
            Insets harmonizerMargins) {
        // Example: width 800, measured left and right 8 each, margins 4 each gives 776. Clamped
        // when the insets exceed the bounds.
        int width = toolkitBounds.width - measured.left - measured.right - harmonizerMargins.left - harmonizerMargins.right;
        int height = toolkitBounds.height - measured.top - measured.bottom - harmonizerMargins.top - harmonizerMargins.bottom;
        return new Dimension(Math.max(0, width), Math.max(0, height));
    }

    /** The bounds' size less the measured insets and, vertically, the difference between the
     * margins' top and bottom, clamped at zero. */
    static Dimension usableSizeMinusInsets(Rectangle toolkitBounds, Insets measured,
            Insets harmonizerMargins) {
        int width = toolkitBounds.width - measured.left - measured.right;
        // Only top minus bottom of the margins is taken off, so a larger bottom margin adds
        // height. Example: height 600, measured 30 and 8, margins 10 and 4 gives 600 - 38 - 6 =
        // 556.
        int height = toolkitBounds.height - measured.top - measured.bottom
                - (harmonizerMargins.top - harmonizerMargins.bottom);
        return new Dimension(Math.max(0, width), Math.max(0, height));
    }

    /** Whether the current operating system is Windows. */
    static boolean isCompactMode() { return OperatingSystem.current() == OperatingSystem.WINDOWS; }

    /** Whether the current operating system is Linux. */
    static boolean isExpandedMode() { return OperatingSystem.current() == OperatingSystem.LINUX; }

    @Override public void addLayoutComponent(String name, Component component) { }
    @Override public void removeLayoutComponent(Component component) { }

    @Override public Dimension preferredLayoutSize(Container parent) {
        // The tree lock keeps the child list from changing while it is walked.
        synchronized (parent.getTreeLock()) {
            int width = 0, height = 0;
            // Children share the same bounds and overlap, so each direction takes the largest
            // child, not a sum. With no children the result is just the insets.
            for (int i = 0; i < parent.getComponentCount(); ++i) {
                Dimension s = parent.getComponent(i).getPreferredSize();
                width = Math.max(width, s.width);
                height = Math.max(height, s.height);
            }
            return sizeWithInsets(parent, width, height);
        }
    }

    @Override public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            int width = 0, height = 0;
            for (int i = 0; i < parent.getComponentCount(); ++i) {
                Dimension s = parent.getComponent(i).getMinimumSize();
                width = Math.max(width, s.width);
                height = Math.max(height, s.height);
            }
            return sizeWithInsets(parent, width, height);
        }
    }

    @Override public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth();
            int height = parent.getHeight();
            int usableWidth = width - insets.left - insets.right;
            int usableHeight = height - insets.top - insets.bottom;
            // A size that differs from the pending one ends the stabilization.
            if (stabilizing && differsFromPending(width, height)) {
                reset();
            }
            // While set, the anticipated size replaces the measured size, so children keep the
            // target size during the resize.
            if (anticipatedSize != null) {
                usableWidth = anticipatedSize.width;
                usableHeight = anticipatedSize.height;
            }
            // Clamped because insets can exceed a small window.
            usableWidth = Math.max(0, usableWidth);
            usableHeight = Math.max(0, usableHeight);
            int top = WindowDecorator.getTopInset(parent);
            for (int i = 0; i < parent.getComponentCount(); ++i) {
                Component component = parent.getComponent(i);
                // A window canvas covers the whole container.
                if (component instanceof WindowCanvas) {
                    // Uses the real size even while an anticipated size is set.
                    component.setBounds(0, 0, width, height);
                } else {
                    // Other children are shifted up by the top inset and made taller by it.
                    component.setBounds(childBounds(insets, top, usableWidth, usableHeight));
                }
            }
        }
    }

    /** A child's bounds inside the insets, shifted up by {@code top} and made taller by the same amount. */
    static Rectangle childBounds(Insets insets, int top, int usableWidth, int usableHeight) {
        // Example: insets.top 30, top 30, usable height 500 gives y 0 and height 530.
        return new Rectangle(insets.left, insets.top - top, usableWidth, usableHeight + top);
    }

    /**
     * Adds the parent's insets back onto a content size.
     */
    private static Dimension sizeWithInsets(Container parent, int width, int height) {
        Insets insets = parent.getInsets();
        return new Dimension(width + insets.left + insets.right,
                             height + insets.top + insets.bottom);
    }
}
