/*
 * Draws the slider's decoration glyph as a pill, right-aligned inside the slider bounds, using the
 * caption font and the palette's glyph color.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Slider decoration renderer.
 */
final class SliderSkin extends IndicatorPainter3 {
    /**
     * Creates slider skin.
     */
    SliderSkin() {
    }

    /** Return slider decoration font. */
    @Override
    Font2 getGlyphPaint(Theme theme) {
        return theme.get(ThemeTokens.captionFont);
    }

    /** Resolve slider decoration bounds. */
    @Override
    Rect resolveGlyphBounds(final Theme theme,
                            Rect bounds,
                            final int decoGap,
                            final int decoHeight,
                            int decoWidth) {
        // One theme spacing unit pads every side, and height and width are clamped to what fits
        // inside that padding.
        int padding = ThemeMetrics.spacing(theme, 1);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int availableHeight = Math.max(0, bounds.height() - 2 * padding);
        int safeHeight = Math.min(decoHeight, availableHeight);
        // Width is the larger of the height and the gap plus half the height, then limited to the
        // padded width. The box is anchored to the right padding. Example: bounds (0, 0, 100, 20),
        // padding 2, gap 6 and height 10 give safeHeight 10, natural 11 and the result (87, 2, 11,
        // 10).
        int natural = Math.max(safeHeight, decoGap + safeHeight / 2);
        int boxWidth = Math.max(0, width - 2 * padding);
        int safeWidth = Math.min(natural, boxWidth);
        int rightX = x + width;
        int effectiveWidth = safeWidth;
        int startX = rightX - padding - effectiveWidth;
        return new Rect(startX, y + padding, effectiveWidth, safeHeight);
    }

    /** Paint slider decoration background. */
    @Override
    void paintGlyphBackground(final PaintContext2 target,
                              final Theme theme,
                              final Rect bounds) {
        ThemePalette colors = SkinPainter.getPalette(theme);
        // A radius of half the height fully rounds both ends.
        int r = Math.max(0, bounds.height() / 2);
        ArgbColor bg = colors.glyphColor();
        target.fillRoundRect(bounds, r, bg);
    }
}
