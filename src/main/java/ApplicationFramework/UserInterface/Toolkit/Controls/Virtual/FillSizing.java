package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Objects;

/**
 * Bar sizing that fills the plot's width: bars sit side by side at full height, each as wide as
 * its share of the total.
 */
final class FillSizing extends BarSizing {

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
        return slotOf(viewport, chart, index);
    }

    @Override
    public Rect layoutInside(Rect preferred, Rect outerBounds, Theme theme, TimelineData chart, long index) {
        Rect slot = slotOf(outerBounds, chart, index);
        return new Rect(slot.x(), preferred.y(), slot.width(), preferred.height());
    }

    private static Rect slotOf(Rect plot, TimelineData chart, long index) {
        Objects.requireNonNull(plot, "plot");
        double total = chart.total();
        // An all-zero series gives every bar an empty slot at the left edge.
        if (total <= 0.0) {
            return new Rect(plot.x(), plot.y(), 0, plot.height());
        }
        double start = chart.cumulativeAt(index);
        int left = offsetByFraction(plot, start / total);
        int right = offsetByFraction(plot, (start + chart.valueAt(index)) / total);
        return new Rect(left, plot.y(), right - left, plot.height());
    }
}
