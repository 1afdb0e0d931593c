package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Objects;

/**
 * Bar sizing with one equal-width slot per bar. Each bar fills its slot's width and rises from
 * the bottom of the plot in proportion to its value over the largest value.
 */
final class FixedSizing extends BarSizing {

    @Override
    public Rect layout(Rect viewport, Theme theme, TextMeasurer2 measurer) {
        return insetBounds(viewport, theme);
    }

    @Override
    public boolean fits(Rect viewport) {
        return viewport.width() > 0 && viewport.height() > 0;
    }

    @Override
    public Rect layoutWithin(Rect viewport, Theme theme, TimelineData chart, long index) {
        Rect slot = slotOf(viewport, chart, index);
        double maximum = chart.maximum();
        // An all-zero series has no bar height at all rather than dividing by zero.
        int height = maximum > 0.0
                ? (int) Math.min(viewport.height(), Math.round(viewport.height() * chart.valueAt(index) / maximum))
                : 0;
        return new Rect(slot.x(), viewport.y() + viewport.height() - height, slot.width(), height);
    }

    @Override
    public Rect layoutInside(Rect preferred, Rect outerBounds, Theme theme, TimelineData chart, long index) {
        // The slot takes the bar's columns of the plot over the full height of the preferred
        // bounds, so a press above a short bar still hits it.
        Rect slot = slotOf(outerBounds, chart, index);
        return new Rect(slot.x(), preferred.y(), slot.width(), preferred.height());
    }

    private static Rect slotOf(Rect plot, TimelineData chart, long index) {
        Objects.requireNonNull(plot, "plot");
        long count = chart.size();
        int left = offsetByFraction(plot, (double) index / count);
        int right = offsetByFraction(plot, (double) (index + 1) / count);
        return new Rect(left, plot.y(), right - left, plot.height());
    }
}
