package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Static helpers that measure selectable text rows and paint focus
 * indicators, rings and shadows from the resolved {@link Theme}.
 */
final class IndicatorPainter2
{
    static final boolean ENABLED = true;

    /** Horizontal inset between the row's left edge and the indicator band. */
    static final int INDICATOR_INSET = 4;
    static final int RING_WIDTH = 1;
    static final int MAX_BORDER = 3;

    /** Alpha (0-255) used for the indicator accent colour. */
    static final int INDICATOR_ALPHA = 220;
    /** Thickness of the focus indicator outline. */
    static final int FOCUS_THICKNESS = 3;
    /** Number of concentric shadow layers. */
    static final int SHADOW_LAYERS = 2;
    /** Width of one concentric shadow outline stroke. */
    static final int OUTLINE_WIDTH = 2;
    static final int SHADOW_SPREAD = 4;
    /** Alpha for shadow on light themes. */
    static final int LIGHT_ALPHA = 110;
    /** Alpha for shadow on dark themes. */
    static final int DARK_ALPHA = 150;
    static final int GLOW_LAYERS = 3;
    /** Shadow-gradient alpha for light themes. */
    static final int LIGHT_LEVEL = 46;
    /** Shadow-gradient alpha for dark themes. */
    static final int DARK_LEVEL = 70;
    /** Luminance threshold below which the theme is considered dark. */
    static final int LUMINANCE_THRESHOLD = 128;

    /**
     * These are the 0.299/0.587/0.114 luma weights scaled by 1000 for integer math. They sum to
     * the divisor, so the result stays within 0-255.
     */
    private static final int RED_WEIGHT = 299;
    private static final int GREEN_WEIGHT = 587;
    private static final int BLUE_WEIGHT = 114;
    private static final int LUMA_DIVISOR = 1000;
    private static final int CHANNEL_MAX = 255;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int ALPHA_SHIFT = 24;
    private static final int RGB_MASK = 0x00FFFFFF;
    private static final int CHANNEL_MASK = 0xFF;

    private IndicatorPainter2()
    {
        // Static helpers only.
    }

    /**
     * Measures the preferred size of a selectable text row's indicator area.
     */
    static Size measureSize(TextSource text, LayoutContext layout, Constraints constraints)
    {
        Theme theme = layout.getTheme();
        Font2 font = theme.get(ThemeTokens.BODY_FONT);
        int lineHeight = layout.getTextMeasurer().lineHeight(font);
        Integer rowHeight = theme.get(ThemeTokens.ROW_HEIGHT);
        Integer spacing = theme.get(ThemeTokens.SPACING);
        // This is the shorter of the row height and the line height, but never below 1. The
        // Integer tokens are unboxed, so ROW_HEIGHT and SPACING must be set.
        int minHeight = Math.max(1, Math.min(rowHeight, lineHeight));
        int fallbackWidth = 8;
        SizeRange widthRange = constraints.width();
        // A fixed width keeps the constraint's minimum. Otherwise the text width is measured, in
        // long to avoid overflow. For example, minHeight 16, spacing 6 and text 50 give
        // max(16+6+50+4, 16+8) = 76.
        long width = widthRange.getMinimum();
        if (!widthRange.isFixed())
        {
            int textWidth = layout.measureText(text, font);
            width = Math.max((long) minHeight + spacing + textWidth + INDICATOR_INSET,
                (long) minHeight + fallbackWidth);
        }
        int maxA = Math.max(minHeight, lineHeight);
        int maxB = Math.max(spacing, fallbackWidth);
        // For example, row height 24, line height 16 and spacing 6 give max(24, 16 + 8) = 24.
        return constraints.resolve(width, Math.max(rowHeight, (long) maxA + maxB));
    }

    /**
     * Centres an indicator rectangle vertically within the supplied row bounds.
     */
    static Rect centerIndicator(Rect bounds, int maxSize, int limit)
    {
        // The requested side is at least 1, even when maxSize or limit is zero or negative.
        int size = Math.max(1, Math.min(maxSize, limit));
        int width = bounds.width();
        int height = bounds.height();
        // The side is further capped by the width left after insetting both edges and by the
        // height, so it can still be 0. For example, 30x20 bounds with size 16 give 16, and y
        // moves down by (20-16)/2 = 2.
        int min = Math.min(size, Math.min(Math.max(0, width - INDICATOR_INSET * 2), height));
        // Long arithmetic saturates offsets near the int limits instead of wrapping them.
        int x = toIntSaturated((long) bounds.x() + INDICATOR_INSET);
        int y = toIntSaturated((long) bounds.y() + (height - min) / 2);
        return new Rect(x, y, min, min);
    }

    /**
     * Paints a rounded focus indicator using the themed focus color.
     */
    static void paintIndicator(PaintContext2 context, Rect bounds, int radius)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        paintIndicatorWithTokens(canvas, canvas.getTheme().toBuilder(), bounds, radius);
    }

    /**
     * Paints a rounded focus indicator in the focus color of explicit theme tokens.
     */
    static void paintIndicatorWithTokens(PaintContext2 context, Theme theme, Rect bounds, int radius)
    {
        Theme tokens = Objects.requireNonNull(theme, "tokens");
        paintRoundedIndicator(context, tokens, bounds, radius, tokens.get(ThemeTokens.FOCUS));
    }

    /**
     * Paints a rounded focus indicator using explicit theme tokens and color.
     *
     * <p>Returns early when {@link InteractionSkin#dispatchHitDeep} returns
     * true or the bounds are too small to hold the inset indicator.</p>
     */
    static void paintRoundedIndicator(PaintContext2 context, Theme theme,
        Rect bounds, int radius, ArgbColor color)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        Theme tokens = Objects.requireNonNull(theme, "tokens");
        Rect targetBounds = Objects.requireNonNull(bounds, "bounds");
        Objects.requireNonNull(color, "colour");
        requireNonNegativeRadius(radius);
        // When this returns true, nothing else is painted.
        if (InteractionSkin.dispatchHitDeep(canvas, tokens, targetBounds, radius, -2, 3))
        {
            return;
        }
        int width = targetBounds.width();
        int height = targetBounds.height();
        // Both sides must exceed 4 pixels.
        if (width <= 4 || height <= 4)
        {
            return;
        }
        Integer inset = tokens.get(ThemeTokens.FOCUS_RING_INSET);
        Rect innerBounds = shrinkBounds(targetBounds, inset.intValue());
        Integer cornerRadius = tokens.get(ThemeTokens.FOCUS_RING_CORNER_RADIUS);
        // A zero radius stays square. Otherwise the radius shrinks by the inset but never drops
        // below the themed ring corner radius. For example, radius 8, inset 2 and corner 4 give 6.
        int innerRadius = radius - inset.intValue();
        paintShadowLayers(canvas, tokens, innerBounds,
            radius == 0 ? 0 : Math.max(cornerRadius.intValue(), innerRadius), color);
    }

    /**
     * Paints an emphasized ring just outside the bounds.
     */
    static void paintEmphasizedRing(PaintContext2 context, Rect bounds, int radius)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        paintRing(canvas, canvas.getTheme().toBuilder(), bounds, radius, true);
    }

    /**
     * Paints an emphasized ring just outside the bounds using explicit theme tokens.
     */
    static void paintEmphasizedRingWithTokens(PaintContext2 context, Theme theme, Rect bounds, int radius)
    {
        paintRing(context, theme, bounds, radius, true);
    }

    /**
     * Paints a plain ring just outside the bounds.
     */
    static void paintPlainRing(PaintContext2 context, Rect bounds, int radius)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        paintRing(canvas, canvas.getTheme().toBuilder(), bounds, radius, false);
    }

    /*
     * The three rings under the names SkinPaintHelper calls: the plain ring for disabled
     * controls, the emphasized one for the accent and the overlay.
     */

    static void paintRing(PaintContext2 context, Rect bounds, int radius)
    {
        paintPlainRing(context, bounds, radius);
    }

    static void paintRingWithTokens(PaintContext2 context, Theme theme, Rect bounds, int radius)
    {
        paintEmphasizedRingWithTokens(context, theme, bounds, radius);
    }

    static void paintInnerRing(PaintContext2 context, Rect bounds, int radius)
    {
        paintEmphasizedRing(context, bounds, radius);
    }

    private static void paintRing(PaintContext2 context, Theme theme,
        Rect bounds, int radius, boolean emphasized)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        Theme tokens = Objects.requireNonNull(theme, "tokens");
        Rect indicatorBounds = Objects.requireNonNull(bounds, "indicatorBounds");
        requireNonNegativeRadius(radius);
        // Empty bounds return before the dispatch check.
        if (indicatorBounds.isEmpty())
        {
            return;
        }
        if (InteractionSkin.dispatchHitDeep(canvas, tokens, indicatorBounds, radius, emphasized ? -2 : 0, 3))
        {
            return;
        }
        // The ring sits 1 pixel outside the bounds. Its radius grows by 3 but is capped at half
        // the grown ring's shorter side. For example, 20x10 bounds with radius 4 give a 22x12 ring
        // and a radius of min(7, 6) = 6.
        Rect ringBounds = growBounds(indicatorBounds, 1);
        int ringRadius = Math.min(radius + 3, Math.min(ringBounds.width(), ringBounds.height()) / 2);
        if (emphasized && isDarkTheme(canvas))
        {
            // Dark themes get a translucent focus-colored outline whose width scales with the theme.
            ArgbColor color = withAlpha(tokens.get(ThemeTokens.FOCUS), INDICATOR_ALPHA);
            // The stroke is 3 pixels scaled by the theme percentage and rounded, never below 2.
            // For example, 150% gives (450+50)/100 = 5, which is passed as half-width 2 with the
            // odd flag set.
            int strokeWidth = Math.max(2, (3 * ThemeMetrics.scalePercent(tokens) + 50) / 100);
            canvas.paintBlurred(ringBounds, ringRadius, color, strokeWidth / 2, strokeWidth % 2 != 0);
            return;
        }
        // Plain rings, and emphasized rings on light themes, fall back to focus-colored shadow
        // layers.
        paintShadowWithTokens(canvas, tokens, ringBounds, ringRadius);
    }

    /**
     * Paints concentric shadow rings around the bounds in the themed focus color.
     */
    static void paintShadow(PaintContext2 context, Rect bounds, int radius)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        paintShadowWithTokens(canvas, canvas.getTheme().toBuilder(), bounds, radius);
    }

    private static void paintShadowWithTokens(PaintContext2 context, Theme theme,
        Rect bounds, int radius)
    {
        paintShadowLayers(context, theme, bounds, radius, theme.get(ThemeTokens.FOCUS));
    }

    /**
     * Paints fading concentric rings followed by a blurred outline around
     * {@code bounds}.
     */
    private static void paintShadowLayers(PaintContext2 context, Theme theme,
        Rect bounds, int radius, ArgbColor color)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        Rect ringBounds = Objects.requireNonNull(bounds, "ringBounds");
        requireNonNegativeRadius(radius);
        if (ringBounds.isEmpty())
        {
            return;
        }
        if (InteractionSkin.dispatchHitDeep(canvas, theme, ringBounds, radius, -2, 0))
        {
            return;
        }
        // The faded rings go down first, and the blurred outline is painted over them.
        paintConcentricRings(canvas, ringBounds, radius, color,
            SHADOW_LAYERS, indicatorAlpha(canvas));
        canvas.paintBlurred(ringBounds, radius, color, theme.get(ThemeTokens.FOCUS_RING_WIDTH).intValue(), true);
    }

    /**
     * Strokes {@code layers} rings outside {@code bounds}, one pixel apart.
     * Rings further from the bounds are painted with less alpha.
     */
    static void paintConcentricRings(PaintContext2 context, Rect bounds,
        int radius, ArgbColor color, int layers, int alpha)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        Rect targetBounds = Objects.requireNonNull(bounds, "bounds");
        ArgbColor baseColor = Objects.requireNonNull(color, "color");
        requireNonNegativeRadius(radius);
        if (layers <= 0)
        {
            return;
        }
        if (targetBounds.isEmpty())
        {
            return;
        }
        // With layers + 1 as the divisor, even the innermost ring stays below full alpha. Rings
        // are painted outermost first. For example, 2 layers at alpha 110 give 36 for the outer
        // ring and 73 for the inner ring.
        int divisor = layers + 1;
        for (int step = layers; step >= 1; step--)
        {
            int stepAlpha = alpha * (layers - step + 1) / divisor;
            // The radius grows with the offset so the rings stay concentric.
            canvas.strokeRoundRect(growBounds(targetBounds, step),
                radius + step, withAlpha(baseColor, stepAlpha), OUTLINE_WIDTH);
        }
    }

    /**
     * Paints a set of concentric filled layers to create a simple gradient
     * glow. Each successive layer is smaller and more transparent.
     */
    static void paintGradientRing(PaintContext2 context, Rect bounds,
        int radius, int alpha, int steps, int yOffset)
    {
        PaintContext2 canvas = Objects.requireNonNull(context, "context");
        Rect targetBounds = Objects.requireNonNull(bounds, "bounds");
        requireNonNegativeRadius(radius);
        if (steps <= 0)
        {
            return;
        }
        if (targetBounds.isEmpty())
        {
            return;
        }
        int baseX = targetBounds.x();
        int baseY = targetBounds.y();
        int baseWidth = targetBounds.width();
        int baseHeight = targetBounds.height();
        for (int step = 0; step < steps; step++)
        {
            // Alpha falls linearly, and each layer moves in by step and shrinks by 2*step, so it
            // stays centred. For example, 3 steps at alpha 46 give 46, 30 and 15. The loop stops
            // at the first layer with no area.
            int stepAlpha = alpha * (steps - step) / steps;
            int inset = step * 2;
            int w = baseWidth - inset;
            int h = baseHeight - inset;
            if (w <= 0 || h <= 0)
            {
                return;
            }
            canvas.fillRoundRect(new Rect(baseX + step, baseY + step + yOffset,
                    w, h), radius, grayLevel(stepAlpha));
        }
    }

    /**
     * Selects a shadow alpha appropriate for the current theme brightness.
     */
    static int indicatorAlpha(PaintContext2 context)
    {
        return isDarkTheme(context) ? DARK_ALPHA : LIGHT_ALPHA;
    }

    /**
     * Selects a shadow-gradient alpha level for the current theme brightness.
     */
    static int shadowAlpha(PaintContext2 context)
    {
        return isDarkTheme(context) ? DARK_LEVEL : LIGHT_LEVEL;
    }

    /**
     * Returns whether the resolved theme background is dark.
     */
    static boolean isDarkTheme(PaintContext2 context)
    {
        // The theme counts as dark when the BACKGROUND luminance is below 128.
        return luminance(Objects.requireNonNull(context, "context")
            .getTheme().toBuilder().get(ThemeTokens.BACKGROUND)) < LUMINANCE_THRESHOLD;
    }

    /**
     * Computes a perceptual luminance value for an RGB colour.
     */
    static int luminance(ArgbColor color)
    {
        int argb = Objects.requireNonNull(color, "color").argb();
        // The alpha channel is ignored. For example, 0xFF336699 gives (51*299 + 102*587 + 153*114)
        // / 1000 = 92.
        return ((argb >>> RED_SHIFT & CHANNEL_MASK) * RED_WEIGHT
            + (argb >>> GREEN_SHIFT & CHANNEL_MASK) * GREEN_WEIGHT
            + (argb & CHANNEL_MASK) * BLUE_WEIGHT) / LUMA_DIVISOR;
    }

    /**
     * Returns a color derived from {@code color} with {@code alpha} applied.
     */
    static ArgbColor withAlpha(ArgbColor color, int alpha)
    {
        ArgbColor baseColor = Objects.requireNonNull(color, "color");
        // The alpha is clamped to 0-255 and replaces the original alpha, while RGB is kept. For
        // example, 300 becomes 255.
        int clampedAlpha = Math.min(CHANNEL_MAX, Math.max(0, alpha));
        int rgb = baseColor.argb() & RGB_MASK;
        return new ArgbColor((clampedAlpha << ALPHA_SHIFT) | rgb);
    }

    private static ArgbColor grayLevel(int level)
    {
        // Fully black, with the level clamped to 0-255 used as alpha.
        return ArgbColor.ofArgb(0, 0, 0, Math.min(CHANNEL_MAX, Math.max(0, level)));
    }

    private static Rect shrinkBounds(Rect bounds, int amount)
    {
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // The origin shift is limited to the width and height. The size drops by 2*amount but is
        // floored at 0. For example, 20x10 shrunk by 3 moves by 3 and becomes 14x4, while
        // shrinking it by 6 gives height 0.
        int shiftX = minClamped(width, amount);
        int shiftY = minClamped(height, amount);
        int newX = toIntSaturated((long) x + shiftX);
        int newY = toIntSaturated((long) y + shiftY);
        int newWidth = subtractClamped(width, 2L * (long) amount);
        int newHeight = subtractClamped(height, 2L * (long) amount);
        return new Rect(newX, newY, newWidth, newHeight);
    }

    private static Rect growBounds(Rect bounds, int amount)
    {
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int newX = toIntSaturated((long) x - amount);
        int newY = toIntSaturated((long) y - amount);
        // The size is computed in long, floored at 0 and saturated to int.
        int newWidth = clampNonNegative(width + 2L * (long) amount);
        int newHeight = clampNonNegative(height + 2L * (long) amount);
        return new Rect(newX, newY, newWidth, newHeight);
    }

    private static int subtractClamped(int value, long amount)
    {
        return Math.toIntExact(Math.max(0L, value - amount));
    }

    private static int minClamped(int value, long limit)
    {
        return Math.toIntExact(Math.min(value, Math.max(0L, limit)));
    }

    private static int clampNonNegative(long value)
    {
        return toIntSaturated(Math.max(0L, value));
    }

    /**
     * Out-of-range values clamp to the int limits instead of wrapping.
     */
    static int toIntSaturated(long value)
    {
        if (value < Integer.MIN_VALUE)
        {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE)
        {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

    private static void requireNonNegativeRadius(int radius)
    {
        // A negative radius fails before anything is painted.
        if (radius < 0)
        {
            throw new IllegalArgumentException("radius must not be negative");
        }
    }
}
