/*
 * Paints a circular progress gauge in the given bounds. The stroke width and arc square are
 * derived from the bounds width. Enabled gauges take their colour from the indicator's render
 * call, and disabled ones use the accent alternate colour. When isPaused is false, drawing is
 * delegated to RadialPainter.paintRing. When it is true, a single sweep is drawn whose start and
 * extent come from indicator.valueAt(FULL_SCALE), passed through two piecewise linear functions.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressColors;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class GaugeSkin {

    private static final int SIZE_NUMERATOR = 10;
    private static final int SIZE_DENOMINATOR = 12;
    private static final int RATIO_NUMERATOR = 53;
    private static final int RATIO_DENOMINATOR = 120;

    static final double FULL_SCALE = 2083.3333333333335;

    static final float SWEEP_X_MAX = 630.0F;

    static final float SWEEP_Y_MAX = 450.0F;

    private static final float HALF_POINT = 0.5F;

    private static final int FULL_CIRCLE = 360;
    private static final int MIN_SWEEP = 1;

    private GaugeSkin() {}

    static void paintGauge(ProgressIndicatorView indicator, PaintContext2 canvas, Theme theme, Rect bounds) {
        int diameter = bounds.width();
        // The stroke is at least 1. For example, a width of 24 gives round(24 * 10 / 12) = 20.
        int stroke = Math.max(MIN_SWEEP, Math.round(diameter
                * (float) SIZE_NUMERATOR / SIZE_DENOMINATOR));
        Rect arcBounds = RadialPainter.centeredSquare(bounds, stroke,
                diameter * (double) RATIO_NUMERATOR / RATIO_DENOMINATOR);
        AccentFillAppearance accents = theme.get(ThemeTokens.accentFillAppearance);
        ArgbColor arcPaint = indicator.isEnabled()
                ? resolveGaugePaint(indicator, theme, accents)
                : accents.alternate();
        // Only the paused case computes angles here; the other case returns right after the ring
        // is painted.
        if (!indicator.isPaused()) {
            RadialPainter.paintRing(indicator, canvas, theme, arcBounds,
                    arcPaint, stroke);
            return;
        }
        float rawPlace = indicator.valueAt(FULL_SCALE);
        RadialPainter.drawSweep(canvas, arcBounds, startAngle(rawPlace),
                sweepAngle(rawPlace), arcPaint, stroke);
    }

    /**
     * Rounds the tail position and wraps it into 0 to 359 with floorMod, which also maps negative
     * values. For example, 0.75 gives a tail of 765, and 765 wraps to 45.
     */
    static int startAngle(float fraction) {
        return Math.floorMod(Math.round(computeSweepY(fraction)), FULL_CIRCLE);
    }

    // Head and tail of the arc advance at different rates, so the visible extent grows and shrinks.
    static int sweepAngle(float fraction) {
        // The gap is clamped to 1 to 359 so that an arc is always drawn and never closes into a
        // full circle. For example, 0.25 gives 315 - 225 = 90, 0.5 gives 180, and 0 or 1 give 0,
        // which is raised to 1.
        return Math.clamp(Math.round(computeSweepX(fraction)
                        - computeSweepY(fraction)),
                MIN_SWEEP, FULL_CIRCLE - MIN_SWEEP);
    }

    /**
     * Moves linearly from 0 to 630 by the midpoint and reaches 1080 at 1. Values below zero
     * extrapolate along the first segment.
     */
    private static float computeSweepX(float p) {
        if (p < HALF_POINT) {
            return SWEEP_X_MAX * p / HALF_POINT;
        }
        return SWEEP_X_MAX
                + SWEEP_Y_MAX * ((p - HALF_POINT) / HALF_POINT);
    }

    /**
     * Mirrors computeSweepX with the two slopes swapped, so it trails the head until both reach
     * 1080 at 1.
     */
    private static float computeSweepY(float p) {
        if (p < HALF_POINT) {
            return SWEEP_Y_MAX * p / HALF_POINT;
        }
        return SWEEP_Y_MAX
                + SWEEP_X_MAX * ((p - HALF_POINT) / HALF_POINT);
    }

    /**
     * Hands the accent base plus the status palette's light and dark shades to the indicator,
     * whose render call decides which one the gauge uses.
     */
    private static ArgbColor resolveGaugePaint(ProgressIndicatorView indicator, Theme theme,
            AccentFillAppearance buttonColors) {
        ShadeSet gaugePalette = theme.get(ThemeTokens.statusFillAppearance);
        ArgbColor restPaint = buttonColors.base();
        ArgbColor onBackground = gaugePalette.light();
        ArgbColor elseStop = gaugePalette.dark();
        return indicator.render(new ProgressColors(restPaint, onBackground, elseStop));
    }
}
