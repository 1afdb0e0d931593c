/*
 * Defines the measuring and value-mapping operations a chart style supplies, two shared style
 * instances, and a helper that insets bounds. prepare picks the style to use for a chart; by
 * default it checks its arguments and returns the same style. acceptsInput refuses input unless a
 * subclass overrides it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Objects;

/** A chart's style: measures bounds and maps between positions and values within them. */
public abstract class ChartStyle {

    public static final int DEFAULT_PADDING = 20;

    /**
     * Created once when the class loads and shared by every chart that uses them.
     */
    public static final ChartStyle NO_OP_STYLE = new NoOpStyle();
    public static final ChartStyle DEFAULT_STYLE = new DefaultStyle();

    protected ChartStyle() {
    }

    /** The style to use for [chart]; this one returns itself. */
    public ChartStyle prepare(ChartFacade chart, LayoutContext context) {
        Objects.requireNonNull(chart, "chart");
        Objects.requireNonNull(context, "context");
        return this;
    }

    /**
     * Refuses input by default, so a style must override this to take input.
     */
    public boolean acceptsInput(ChartFacade chart) {
        return false;
    }

    public abstract Rect measure(Rect bounds, Theme theme);

    public abstract boolean hasContent(Rect bounds);

    public abstract int indexAt(Rect bounds, long dx, long dy);

    public abstract int scaleValue(Rect bounds, double index, double min, double max);

    public abstract long keyAt(Rect bounds, int x, long size);

    /**
     * Moves the origin by (dx, dy) and shrinks each side by twice its inset, with no size below
     * zero. Example: (10, 10, 100, 50) with dx 5 and dy 30 gives (15, 40, 90, 0), because 50 − 60
     * is clamped to 0.
     */
    static Rect expandBounds(Rect bounds, int dx, int dy) {
        Rect checked = Objects.requireNonNull(bounds, "bounds");
        // multiplyExact throws ArithmeticException when doubling overflows int, so an overflowing
        // inset never wraps to a negative value.
        int doubleX = Math.multiplyExact(dx, 2);
        int doubleY = Math.multiplyExact(dy, 2);
        int width = checked.width();
        int height = checked.height();
        int maxWidth = Math.max(0, width - doubleX);
        int maxHeight = Math.max(0, height - doubleY);
        int x = checked.x() + dx;
        int y = checked.y() + dy;
        return new Rect(x, y, maxWidth, maxHeight);
    }
}
