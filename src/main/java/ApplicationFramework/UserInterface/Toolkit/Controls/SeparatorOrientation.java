/*
 * Defines the horizontal and vertical constants and the checks shared by their geometry. measure
 * and layout reject null inputs and any thickness below one, then delegate to subclass hooks for
 * the main and cross extents and for the rule rectangle. A null rectangle from a hook becomes a
 * NullPointerException. Text is refused unless a subclass overrides rejectText.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/**
 * Separator orientation, horizontal or vertical. Computes the measured size
 * and the rule bounds of a separator for a given thickness.
 */
public abstract class SeparatorOrientation
        extends NamedOrdinal {

    public static final SeparatorOrientation HORIZONTAL
            = new HorizontalOrientation(
                    "HORIZONTAL", 0);
    public static final SeparatorOrientation VERTICAL
            = new VerticalOrientation(
                    "VERTICAL", 1);
    /**
     * Backing array for values and valueOf; values returns a clone so that callers cannot reorder
     * or replace the constants.
     */
    private static final SeparatorOrientation[] VALUES
            = {HORIZONTAL, VERTICAL};

    protected SeparatorOrientation(String name, int ordinal) {
        super(name, ordinal);
    }

    final Size measure(Constraints constraints, int thickness) {
        Constraints validConstraints
                = Objects.requireNonNull(constraints,
                        "constraints");
        checkThickness(thickness);
        return validConstraints.constrain(mainExtent(thickness),
                crossExtent(thickness));
    }

    final Rect layout(Rect bounds, int thickness) {
        Rect validBounds
                = Objects.requireNonNull(bounds, "bounds");
        checkThickness(thickness);
        Rect ruleBounds = ruleBounds(validBounds,
                thickness);
        return Objects.requireNonNull(ruleBounds,
                "ruleBounds");
    }

    final void requireTextSupport() {
        rejectText();
    }

    protected abstract long mainExtent(int thickness);

    protected abstract long crossExtent(int thickness);

    protected abstract Rect ruleBounds(Rect bounds, int thickness);

    /**
     * requireTextSupport depends on this throwing to block text, so an orientation that allows
     * text must override it.
     */
    protected void rejectText() {
        throw new IllegalStateException("this separator orientation does not support text");
    }

    public static SeparatorOrientation[] values() {
        return VALUES.clone();
    }

    /**
     * Matches the exact, case-sensitive name; any other string, including null, ends in
     * IllegalArgumentException.
     */
    public static SeparatorOrientation valueOf(String name) {
        for (SeparatorOrientation orientation : VALUES) {
            if (orientation.name().equals(name)) {
                return orientation;
            }
        }
        throw new IllegalArgumentException("Unknown separator orientation: " + name);
    }

    private static void checkThickness(int thickness) {
        // Zero is rejected as well as negative values.
        if (thickness <= 0) {
            throw new IllegalArgumentException("thickness must be positive");
        }
    }

    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

}
