/*
 * Snapshot of a window title bar's hit-test geometry: an optional title-bar rectangle, the
 * rectangles of child controls that handle the pointer themselves, and a tabbed flag.
 * containsPoint floors the coordinates, then counts the point only if it lies in the title bar and
 * in none of the child rectangles. A null part means no title bar; EMPTY is the shared snapshot of
 * that case.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.util.List;
import java.util.Objects;

/**
 * Geometry snapshot for window title bar hit testing.
 */
public final class WindowTitleBarSnapshot {
    private static final List<Rect> EMPTY_LIST = List.of();
    private static final Rect[] EMPTY_ARRAY = new Rect[0];

    /** A snapshot with no title bar. */
    public static final WindowTitleBarSnapshot EMPTY = new WindowTitleBarSnapshot(null, EMPTY_LIST, false);

    private final Rect part;
    private final List<Rect> pointerControls;
    private final Rect[] pointerControlArray;
    private final boolean tabbed;

    WindowTitleBarSnapshot(final Rect part, final List<Rect> controls, final boolean tabbed) {
        this.part = part;
        // List.copyOf detaches the snapshot from the caller's list and rejects null elements.
        this.pointerControls = List.copyOf(Objects.requireNonNull(controls, "pointerControlBounds"));
        // Array copy of the same rectangles, walked by the hit-test loop.
        this.pointerControlArray = this.pointerControls.toArray(EMPTY_ARRAY);
        this.tabbed = tabbed;
    }

    public boolean hasPart() {
        return(this.part != null);
    }

    /**
     * Returns the title-bar area bounds, or an empty rectangle when no title bar is present.
     */
    public Rect partBounds() {
        // Returns a fresh zero-size rectangle instead of null, so callers need not check hasPart
        // first.
        if(this.part == null)
            return(new Rect(0, 0, 0, 0));

        return this.part;
    }

    /**
     * Returns pointer-handling child control bounds.
     */
    public List<Rect> pointerControls() {
        return this.pointerControls;
    }

    public boolean isTabbed() {
        return this.tabbed;
    }

    /**
     * Determines whether the point lies in the title bar.
     *
     * <p>Points inside pointer-handling child control bounds do not count.
     */
    public boolean containsPoint(final double x, final double y) {
        if(this.part == null)
            return(false);

        // Floor before casting: x = -0.5 floors to -1, whereas a plain cast gives 0 and could
        // place the point inside a rectangle starting at 0.
        final double floorX = Math.floor(x);
        final double floorY = Math.floor(y);
        final int ix = (int) floorX;
        final int iy = (int) floorY;

        if(!this.part.contains(ix, iy))
            return(false);

        // A point over a child control, such as a button in the bar, is left to that control.
        for(final Rect control: this.pointerControlArray)
            if(control.contains(ix, iy))
                return(false);

        return(true);
    }

    @Override
    public boolean equals(final Object o) {
        if(this == o)
            return(true);

        if(o instanceof WindowTitleBarSnapshot other) {
            return Objects.equals(this.part, other.part)
                &&this.pointerControls.equals(other.pointerControls)
                &&this.tabbed == other.tabbed;
        }

        return(false);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.part, this.pointerControls, Boolean.valueOf(this.tabbed));
    }

    @Override
    public String toString() {
        if(this.part == null)
            return("WindowTitleBarSnapshot.EMPTY");

        return "WindowTitleBarSnapshot[part=" + this.part
             + ", pointerControls=" + this.pointerControls
             + ", tabbed=" + this.tabbed + "]";
    }
}
