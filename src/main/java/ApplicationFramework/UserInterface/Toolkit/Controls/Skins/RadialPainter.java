package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressColors;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.DeterminateProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChipColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints the circular progress indicator and sizes it. Holds only static members and is never
 * instantiated.
 */
public final class RadialPainter {

    static final int ICON_SIZE = 32;

    static final int TICK_GAP = 8;

    static final int TICK_DIVISOR = 10;
    static final int FULL_TURN_DEGREES = 360;
    private static final int HALF_TURN_DEGREES = 180;

    static final int ZERO_ANGLE = 0;
    private static final int MAX_ALPHA = 255;

    private RadialPainter() {

    }

    public static Size layoutIcon(
        ProgressIndicatorView view,
        LayoutContext context,
        Constraints constraints) {

        // ICON_SIZE is passed through the theme's metric scaling, and width and height both take
        // the result, so the requested box is square before the constraints apply.
        int diameter = ThemeMetrics.metricFor(context.getTheme(), ICON_SIZE);
        return constraints.constrain(diameter, diameter);
    }

    public static void paintIndicator(ProgressIndicatorView view, PaintContext2 context) {
        // a painter supplied by the skin takes over completely
        ControlPainter<ProgressIndicatorView> painter = SkinStyle.forSettings(context).getProgressPainter();
        // A skin painter replaces all of the drawing below, including the disabled and accented
        // looks.
        if (painter != null) {

            painter.paint(view, context);
            return;
        }

        Theme theme = context.getTheme().toBuilder();
        // With a 40x30 view at (0,0) this gives (5,0,30,30). A zero or negative side yields an
        // empty square, and nothing is drawn.
        Rect actual = squareInside(view.getGeometry());
        if(actual.isEmpty()) {

            // not enough space to render circle
            return;
        }

        int diameter = actual.width();
        // For a diameter of 32: thickness 320 / 8 = 40, halfThickness 4.0, available 28, origin
        // 14.
        int thickness = Math.max(1, (diameter * TICK_DIVISOR) / TICK_GAP);
        double halfThickness = thickness / (double)TICK_DIVISOR;
        double available = diameter - halfThickness;
        double origin = available / 2.0;

        // With the 32 example this is a 29-pixel square offset 2 from the top-left corner.
        Rect stroke = centeredSquare(actual, thickness, origin);
        boolean ok = view.isEnabled();
        PlatformStyle style = PlatformStyle.fromTheme(theme);
        // The accented, pressed and hovered looks share one path that omits the edge circles.
        boolean mark = style.isAccented(theme) || style.isPressed(theme) || style.isHovered(theme);
        if(!ok) {

            // disabled: track in the disabled surface color, arc and edge circles in the disabled foreground
            ArgbColor surface = theme.get(ThemeTokens.disabledSurface);
            ArgbColor marker  = theme.get(ThemeTokens.disabledForeground);
            // Order matters: the full track goes down first, then the arc, then the edge circles,
            // each painting over the last.
            drawSweep(context, stroke, ZERO_ANGLE, FULL_TURN_DEGREES, surface, thickness);
            paintRing(view, context, theme, stroke, marker, thickness);
            drawTick(context, actual, origin, halfThickness, marker);
            return;
        }

        ArgbColor fill = createGradient(view, theme);
        if(mark) {

            drawSweep(context, stroke, ZERO_ANGLE, FULL_TURN_DEGREES, resolveMarkColor(theme), thickness);
            paintRing(view, context, theme, stroke, fill, thickness);
            return;
        }

        AppearanceVariant base = theme.get(ThemeTokens.gradientSheenAppearance).appearance();
        drawSweep(context, stroke, ZERO_ANGLE, FULL_TURN_DEGREES, base.fill().color(), thickness);
        paintRing(view, context, theme, stroke, fill, thickness);
        drawTick(context, actual, origin, halfThickness, base.tickColor());
    }

    /**
     * Track color for the accented, pressed or hovered look: the progress indicator color blended
     * toward the relief colors, using the light pair on a dark background and the dark pair otherwise.
     */
    static ArgbColor resolveMarkColor(Theme theme) {

        ArgbColor accent = theme.get(ThemeTokens.progressIndicatorAppearance).color();
        ChipColors wash = theme.get(ThemeTokens.reliefAppearance);
        // Alpha bytes 0..255 become a 0..1 mix weight, so 128 gives about 0.5.
        if(ColorMath2.isDark(theme.get(ThemeTokens.background))) {

            float growth = wash.lightAlpha() / (float) MAX_ALPHA;
            return ColorMath2.mix(accent, wash.lightColor(), growth);
        }
        float growth = wash.darkAlpha() / (float) MAX_ALPHA;
        return ColorMath2.mix(accent, wash.darkColor(), growth);
    }

    /**
     * Outlines the ring's outer edge with a one-pixel circle once the stroke is at least two pixels
     * wide, and its inner edge as well once it is at least three.
     */
    private static void drawTick(
        PaintContext2 context,
        Rect bounds,
        double origin,
        double halfThickness,
        ArgbColor color) {

        // With the 32 example (halfThickness 4) both circles are drawn: the outer one at 15.5
        // gives a 32 square, the inner one at 12.5 gives a 26 square.
        if(halfThickness < TWO) {

            return;
        }

        double dotCentered = origin + halfThickness / 2.0 - HALF;
        Rect head = centeredSquare(bounds, TICK_DIVISOR, dotCentered);
        context.fillEllipse(head, color, 1);

        if(halfThickness < THREE) {

            return;
        }

        double equivalentCentered = origin - halfThickness / 2.0 + HALF;
        Rect tail = centeredSquare(bounds, TICK_DIVISOR, equivalentCentered);
        context.fillEllipse(tail, color, 1);
    }

    /**
     * Resolves the fill color from a three-stop gradient of the theme's accent, warning and error colors.
     */
    private static ArgbColor createGradient(ProgressIndicatorView view, Theme theme) {

        ArgbColor startStop = theme.get(ThemeTokens.accent);
        ArgbColor middleStop = theme.get(ThemeTokens.warning);
        ArgbColor endStop = theme.get(ThemeTokens.error);

        return view.render(new ProgressColors(startStop, middleStop, endStop));
    }

    /**
     * Paints the progress arc. When the view reports {@link ProgressIndicatorView#isPaused()} the arc
     * follows the eased pulse driven by its size; otherwise it sweeps from zero in proportion to the
     * progress.
     */
    static void paintRing(
        ProgressIndicatorView view,
        PaintContext2 context,
        Theme theme,
        Rect stroke,
        ArgbColor fill,
        int thickness) {

        if(view.isPaused()) {

            float size = view.getSize();
            EasingCurve curve = theme.get(ThemeTokens.motionEasing).curve();
            int begin = startAngle(size, curve);
            int finish = endAngle(size, curve);
            drawSweep(context, stroke, begin, finish, fill, thickness);
            return;
        }

        // draw the filled portion
        int begin = ZERO_ANGLE;
        double fraction = getSweepFraction(view);
        // A fraction of 0.25 gives 90 degrees. A fraction of 1 gives 360, which drawSweep handles
        // as a full turn.
        int finish = (int)Math.round(FULL_TURN_DEGREES * fraction);
        drawSweep(context, stroke, begin, finish, fill, thickness);
    }

    /**
     * Fraction of the ring to fill: the progress ratio, interpolated from the previous value by
     * {@link ProgressIndicatorView#getFloatValue()} until that reaches 1, clamped to [0, 1].
     */
    static double getSweepFraction(ProgressIndicatorView view) {

        DeterminateProgress palette = view.getPalette();
        // The target ratio. Once the interpolation weight reaches 1, this ratio itself is the
        // result.
        double ends = (palette.width() / (double)palette.height());
        float value = view.getFloatValue();
        if(value >= 1.0F) {

            return ends;
        }

        double low = view.getDoubleValue();
        // With low 0.2, ends 0.6 and value 0.5 this gives 0.4.
        return Math.clamp((low + (ends - low) * value), 0.0, 1.0);
    }

    static int startAngle(float size, EasingCurve curve) {

        float leadSecond = secondHalfSweep(size, curve);

        float turn = START_ANGLE_RATE;
        float start = (turn * size + leadSecond);

        // keep the angle within [0, 360)
        return Math.floorMod(Math.round(start), FULL_TURN_DEGREES);
    }

    static int endAngle(float size, EasingCurve curve) {

        float leadFirst = firstHalfSweep(size, curve);
        float leadSecond = secondHalfSweep(size, curve);

        int upper = FULL_TURN_DEGREES - 1;
        // Clamping to [1, 359] means the pulse never vanishes through drawSweep's zero check and
        // never takes its full-turn path.
        return Math.clamp(Math.round(leadFirst - leadSecond + ANGLE_OFFSET), 1, upper);
    }

    private static final float QUARTER_TURN_SWEEP = HALF_TURN_DEGREES * 1.5F;

    /**
     * Rate at which the pulse's start angle turns with its size.
     */
    private static final float START_ANGLE_RATE = 450.0F;

    /**
     * Added to the arc's span before it is clamped.
     */
    private static final float ANGLE_OFFSET = HALF_TURN_DEGREES / 18.0F;

    private static final float HALF_F = 0.5F;

    private static float firstHalfSweep(float size, EasingCurve curve) {

        // Sizes from 0.5 upward hold the first half at its full sweep. Below that, the size is
        // eased over [0, 1).
        if(size >= HALF_F) {

            return QUARTER_TURN_SWEEP;
        }
        return QUARTER_TURN_SWEEP * curve.ease(size / HALF_F);
    }

    private static float secondHalfSweep(float size, EasingCurve curve) {

        // Up to 0.5 the second half adds nothing. Beyond it the eased input is capped at 1, so
        // sizes past 1 stop growing.
        if(size <= HALF_F) {

            return 0.0F;
        }
        return QUARTER_TURN_SWEEP * curve.ease(Math.min(1.0F, (size - HALF_F) / HALF_F));
    }

    /**
     * The largest square the bounds can contain, centered within them.
     */
    static Rect squareInside(Rect bounds) {

        int left = bounds.x();
        int top = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // A negative width or height clamps the side to 0.
        int side = Math.max(0, Math.min(width, height));
        int insetW = (width - side) / 2;
        int insetH = (height - side) / 2;
        return new Rect(left + insetW, top + insetH, side, side);
    }

    private static final double HALF = 0.5;
    private static final double TWO = 2.0;
    private static final double THREE = 3.0;

    /**
     * A square of side about twice the given radius, centered in the bounds, with its side's parity
     * chosen from the stroke width so that the stroke stays aligned to whole pixels.
     */
    static Rect centeredSquare(Rect bounds, int divisor, double origin) {

        int width = bounds.width();
        int dof = divisor / TICK_DIVISOR;
        // even holds when divisor / TICK_DIVISOR is odd. The side then matches the bounds' parity;
        // otherwise it takes the opposite parity.
        boolean even = (dof % 2 == 1);

        // For origin 15.5 and a 32-wide box: weight 32, kept because parity is 0, offset 0.
        int weight = (int)Math.round(TWO * origin) + 1;
        int parity = even ? width % 2 : 1 - width % 2;
        int adjusted = weight % 2 == parity
            ? weight : (weight - 1);
        // The side is at least 1, so even a tiny radius produces a drawable rect.
        int drawWidth = Math.max(1, adjusted);

        int offset = (even ? (width - drawWidth)
            : (width - drawWidth + 1)) / 2;
        int x = bounds.x() + offset;
        int y = bounds.y() + offset;
        return new Rect(x, y, drawWidth, drawWidth);
    }

    /**
     * Draws an arc of the given sweep. A full turn is drawn as a 359 degree arc when the color is
     * opaque, otherwise as two half arcs.
     */
    static void drawSweep(
        PaintContext2 context,
        Rect stroke,
        int begin,
        int finish,
        ArgbColor fill,
        int thickness) {

        // Zero or negative sweeps draw nothing.
        if(finish <= ZERO_ANGLE) {

            return;
        }

        if(finish < FULL_TURN_DEGREES) {

            context.fillSector(stroke, begin, finish, fill, thickness);
            return;
        }

        // Any finish of 360 or more reaches here and is treated as a full turn.
        if(fill.alphaByte() == MAX_ALPHA) {

            int off = FULL_TURN_DEGREES - 1;
            context.fillSector(stroke, begin, off, fill, thickness);
            return;
        }

        int half = HALF_TURN_DEGREES;
        context.fillHalfSector(stroke, begin, half, fill, thickness);
        context.fillHalfSector(stroke, begin + half, half, fill, thickness);
    }
}
