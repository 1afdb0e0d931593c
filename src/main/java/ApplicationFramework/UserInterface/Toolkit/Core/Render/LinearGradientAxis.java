package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Two-stop direction for a gradient.
 */
public abstract class LinearGradientAxis extends NamedOrdinal {
    /** Horizontal gradient from the left edge to the right edge. */
    public static final LinearGradientAxis HORIZONTAL = new HorizontalAxis("HORIZONTAL", 0);

    /** Vertical gradient from the top edge to the bottom edge. */
    public static final LinearGradientAxis VERTICAL = new VerticalAxis("VERTICAL", 1);

    /**
     * Ordinal order. values() and valueOf() read only this array, so a new axis must be added
     * here.
     */
    private static final LinearGradientAxis[] VALUES = {HORIZONTAL, VERTICAL};

    protected LinearGradientAxis(String enumName, int enumOrdinal) {
        super(enumName, enumOrdinal);
    }

    /** Returns the x coordinate of the gradient's end point within the bounds. */
    public abstract long leadingStop(Rect bounds);

    /** Returns the y coordinate of the gradient's end point within the bounds. */
    public abstract long trailingStop(Rect bounds);

    /**
     * Returns a copy so callers cannot reorder the shared array.
     */
    public static LinearGradientAxis[] values() {
        return VALUES.clone();
    }

    /** Same as {@link #values()}. */
    public static LinearGradientAxis[] all() {
        return values();
    }

    /**
     * Exact, case-sensitive name match. A null or unknown name throws IllegalArgumentException.
     */
    public static LinearGradientAxis valueOf(String enumName) {
        for (LinearGradientAxis value : VALUES) {
            if (value.getName().equals(enumName)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown linear gradient axis: " + enumName);
    }
}
