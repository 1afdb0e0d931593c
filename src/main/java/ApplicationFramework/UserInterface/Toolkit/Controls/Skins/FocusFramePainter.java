/*
 * Paints focus frames around cells in one of two styles, chosen by SkinPainter2.hasShadow on the
 * context's style. The first is a single solid stroke whose color is pushed to 4.5:1 contrast
 * against the base color. The second is a vertical two-stop gradient stroke with a darker rounded
 * edge and a lighter top highlight line. buildColorPair supplies the gradient stops for both
 * styles, and the private helpers derive colors by blending toward white or black and by stepping
 * lightness until a WCAG contrast ratio is met.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellPaintContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Paints theme-driven focus frames for cell controls.
 */
public final class FocusFramePainter {

    /**
     * strokeWidth is used raw for the gradient stroke and insets but scaled through ThemeMetrics
     * in the shadow style; the amounts are blend percentages out of 100, and maxSteps sets the
     * lightness step to 1/1000.
     */
    private static final int strokeWidth = 5;
    private static final int maxContrastStep = 12;
    private static final int outlineAmount = 10;
    private static final int shadeAmount = 22;
    private static final int highlightAmount = 40;
    private static final int maxSteps = 1000;

    private FocusFramePainter() {
    }

    /**
     * Paint a focus frame within the given bounds.
     */
    public static void paintFrame(CellPaintContext context,
                                  Rect bounds,
                                  ArgbColor fillColor,
                                  ArgbColor baseColor) {
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = context.getStyle().toBuilder();

        if (SkinPainter2.hasShadow(theme)) {
            ColorPair rowSelection = buildColorPair(fillColor, baseColor);
            // The solid frame color is the midpoint of the two gradient stops, raised to at least
            // 4.5:1 contrast with baseColor.
            ArgbColor splitColor =
                    ColorMath2.mix(rowSelection.first(), rowSelection.second(), 0.5f);
            ArgbColor frameColor = ensureContrast(splitColor, baseColor, 4.5);

            context.strokeBounds(
                    bounds,
                    ThemeMetrics.metric(theme, strokeWidth),
                    frameColor
            );
            return;
        }

        ArgbColor whiteFill = ArgbColor.ofRgb(255, 255, 255);
        ArgbColor blackFrame = ArgbColor.ofRgb(0, 0, 0);

        ColorPair focusPair = buildColorPair(fillColor, baseColor);
        ArgbColor edgeLow = SkinnableColors.blendColors(fillColor, blackFrame, shadeAmount, 100);
        ArgbColor spreadHigh = SkinnableColors.blendColors(fillColor, whiteFill, highlightAmount, 100);

        // The highlight is inset by strokeWidth on each side and one unit from the top;
        // drawLine gets top for both y values.
        int insetStride = 1;
        int left = bounds.x() + strokeWidth;
        // e.g. x 10 and width 100 give a highlight running from 15 to 105.
        int right = bounds.x() + bounds.width() - strokeWidth;
        int top = bounds.y() + insetStride;

        // This order lets the darker rounded edge and the highlight line paint over the gradient
        // stroke.
        context.strokeShape(bounds, strokeWidth, focusPair);
        context.drawRoundedBounds(bounds, strokeWidth, edgeLow, insetStride);
        context.drawLine(left, top, right, top, spreadHigh, insetStride);
    }

    /**
     * Build a high-contrast 2-stop color pair.
     */
    public static ColorPair buildColorPair(ArgbColor fillColor, ArgbColor baseColor) {
        ArgbColor whiteFill = ArgbColor.ofRgb(255, 255, 255);
        ArgbColor blackFrame = ArgbColor.ofRgb(0, 0, 0);
        ArgbColor focusAccent = findContrastingColor(fillColor, whiteFill, baseColor);
        // The second stop is always fillColor blended 10% toward black, with no contrast check.
        ArgbColor focusAccentB = SkinnableColors.blendColors(fillColor, blackFrame, outlineAmount, 100);
        return new ColorPair(focusAccent, focusAccentB, LinearGradientAxis.VERTICAL);
    }

    /**
     * Blend to the target color until contrast meets the desired ratio.
     */
    private static ArgbColor findContrastingColor(ArgbColor baseColor,
                                            ArgbColor highlightTarget,
                                            ArgbColor baseline) {
        double requiredRatio = 3.0;
        // Tries 12% down to 1% toward the target, so the strongest blend is taken whenever it
        // reaches 3:1; if none does, the unblended color is adjusted by lightness instead.
        for (int step = maxContrastStep; step > 0; step--) {
            ArgbColor candidate = SkinnableColors.blendColors(baseColor, highlightTarget, step, 100);

            if (ColorMath2.wcagContrast(baseline, candidate) >= requiredRatio) {
                return candidate;
            }
        }

        return ensureContrast(baseColor, baseline, requiredRatio);
    }

    /**
     * Ensure the color meets the desired contrast ratio with the baseline.
     */
    private static ArgbColor ensureContrast(ArgbColor color, ArgbColor baseline, double requiredRatio) {
        if (ColorMath2.wcagContrast(baseline, color) >= requiredRatio) {
            return color;
        }

        ArgbColor whiteFill = ArgbColor.ofRgb(255, 255, 255);
        ArgbColor blackFrame = ArgbColor.ofRgb(0, 0, 0);
        double whiteRatio = ColorMath2.wcagContrast(baseline, whiteFill);
        double blackRatio = ColorMath2.wcagContrast(baseline, blackFrame);
        // Lightness moves toward whichever extreme, white or black, contrasts more with the
        // baseline; ties go toward black.
        int direction = whiteRatio > blackRatio ? 1 : -1;
        double startLightness = ColorMath2.lightness(color);

        for (int step = 1; step <= maxSteps; step++) {
            // Steps of 0.001, clamped to [0, 1]; e.g. a start of 0.4 going up reaches 1.0 at step
            // 600, and later steps repeat that value.
            double lightness = startLightness + direction * (step / (double) maxSteps);
            lightness = Math.min(1.0, Math.max(0.0, lightness));
            ArgbColor candidate = ColorMath2.withLightness(color, lightness);
            if (ColorMath2.wcagContrast(baseline, candidate) >= requiredRatio) {
                return candidate;
            }
        }

        // If no step reaches the ratio, the pure extreme in the chosen direction is returned.
        return direction > 0 ? whiteFill : blackFrame;
    }
}
