/*
 * Draws a progress indicator as a ring. Measure asks for a fixed 18 by 18 square, clamped by the
 * constraints. Paint centres a square in the bounds, strokes a track ring mixed from surface and
 * border, then draws five 54-degree arcs in the brand colour whose alpha fades from the first to
 * the last, starting at the angle from sweepFor, plus a one-degree cap at that start.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class DialSkin
    implements ControlPainter<ProgressIndicatorView>
{
    public static final int DEFAULT_SIZE = 18;

    public static final int STROKE = 4;

    public static final int PADDING = 8;

    public static final int SWEEP_ANGLE = 270;

    public static final int SEGMENT_COUNT = 5;

    public static final int START_ANGLE = 90;

    public static final int TICK_STEP = 2;

    public static final int ARC_WIDTH = 24;

    public static final int FULL_TURN_UNITS = 1440;

    public static final int STEP_UNITS = 48;

    /**
     * 270 / 5 = 54 degrees per segment.
     */
    private static final int SEGMENT_SPAN = SWEEP_ANGLE / SEGMENT_COUNT;

    private static final int MAX_ALPHA = 255;

    private static final int ONE = 1;

    private static final float HALF = 0.5f;

    @Override
    public Size measure(final ProgressIndicatorView view, final LayoutContext layout, final Constraints request)
    {
        return request.constrain(DEFAULT_SIZE, DEFAULT_SIZE);
    }

    @Override
    public void paint(final ProgressIndicatorView view, final PaintContext2 c)
    {
        final Rect bounds = view.getBounds();
        if (bounds.isEmpty())
        {
            return;
        }
        final Rect square = squareInside(bounds);
        if (square.isEmpty())
        {
            return;
        }
        final Theme theme = c.environment().theme();
        paintTrack(c, theme, square);
        final ArgbColor brand = theme.get(ThemeTokens.brand);
        final int sweep = sweepFor(view);
        // Segment i covers -sweep + 54i to -sweep + 54(i + 1), so the five segments span 270
        // degrees in a row.
        for (int i = 0; i < SEGMENT_COUNT; i++)
        {
            final int start = -sweep + i * SEGMENT_SPAN;
            c.drawArc(square, start, SEGMENT_SPAN,
                    ColorMath2.withAlpha(brand, alphaFor(i)), ARC_WIDTH);
        }
        // A one-degree cap at full brand alpha marks where the first segment begins.
        c.drawArcCap(square, -sweep, ONE, brand, ARC_WIDTH);
    }

    static int sweepFor(final ProgressIndicatorView view)
    {
        final float snapshotValue = view.valueAt(FULL_TURN_UNITS);
        // The value is mapped onto 48 steps and capped at step 47: 0.5 gives round(720) * 48 /
        // 1440 = 24, while 1.0 would give 48 and is held at 47.
        final int quantised = Math.min(STEP_UNITS - ONE, Math.round(snapshotValue * FULL_TURN_UNITS) * STEP_UNITS / FULL_TURN_UNITS);
        // Each step is 360 / 48 = 7.5 degrees, truncated: step 24 gives 180, step 47 gives 352.
        return (int)((long)quantised * 360L / (long)STEP_UNITS);
    }

    /**
     * Centres the largest square that fits, shrunk by the stroke but never below the padding.
     */
    static Rect squareInside(final Rect bounds)
    {
        final int width = bounds.getWidth();
        final int height = bounds.getHeight();
        final int available = Math.min(width, height);
        final int target = Math.max(PADDING, available - STROKE);
        // When the available side is under PADDING the target would overshoot it, so the square
        // falls back to the full side; bounds 30 by 20 give side 16 at offsets 7 and 2.
        final int size = target > available ? available : target;
        final int dx = (width - size) / 2;
        final int dy = (height - size) / 2;
        final int x = bounds.getX() + dx;
        final int y = bounds.getY() + dy;
        return new Rect(x, y, size, size);
    }

    static int alphaFor(final int segmentIndex)
    {
        // Integer division truncates toward zero, so segments 0 to 4 get alphas 255, 214, 173, 132
        // and 90.
        return MAX_ALPHA + -165 * segmentIndex / 4;
    }

    private static void paintTrack(final PaintContext2 c, final Theme theme, final Rect square)
    {
        // An even mix of surface and border, stroked 2 pixels wide behind the segments.
        final ArgbColor shown = ColorMath2.mix(theme.get(ThemeTokens.surface), theme.get(ThemeTokens.border), HALF);
        c.strokeOval(square, shown, TICK_STEP);
    }
}
