/*
 * Strategy for sizing and placing chart bars, with two shared instances, fixed and fill.
 * Subclasses implement whole-viewport layout, fit checks and per-index placement. The static
 * helpers give them theme-based insets and offsets at a fraction of a width.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

public abstract class BarSizing {

    public static final BarSizing fixed = new FixedSizing();

    public static final BarSizing fill = new FillSizing();

    static final Rect emptyBounds = new Rect(0, 0, 0, 0);

    protected BarSizing() {
    }

    public abstract Rect layout(Rect viewport, Theme theme, TextMeasurer2 measurer);

    public abstract boolean fits(Rect viewport);

    public abstract Rect layoutWithin(Rect viewport, Theme theme, TimelineData chart, long index);

    public abstract Rect layoutInside(Rect preferred, Rect outerBounds, Theme theme, TimelineData chart, long index);

    // Shrinks the bounds by the theme spacing on every side, never below zero size.
    static Rect insetBounds(Rect bounds, Theme theme) {
        Rect checked = Objects.requireNonNull(bounds, "bounds");
        int spacing = theme.get(ThemeTokens.spacing);
        // multiplyExact throws ArithmeticException on overflow instead of wrapping to a negative
        // inset.
        int insets = Math.multiplyExact(spacing, 2);
        // Example: width 10 with spacing 8 gives 10 - 16 = -6, which is clamped to 0, while x
        // still moves right by 8.
        int width = Math.max(0, checked.width() - insets);
        int height = Math.max(0, checked.height() - insets);
        int x = checked.x() + spacing;
        int y = checked.y() + spacing;
        return new Rect(x, y, width, height);
    }

    /**
     * Returns the x at a fraction of the width. For example, x 20, width 100 and fraction 0.25
     * give 20 + 25 = 45. Fractions above 1 stop at the right edge.
     */
    static int offsetByFraction(Rect bounds, double fraction) {
        int extent = bounds.width();
        long capped = Math.min(extent, Math.round(extent * fraction));
        return bounds.x() + (int) capped;
    }

}
