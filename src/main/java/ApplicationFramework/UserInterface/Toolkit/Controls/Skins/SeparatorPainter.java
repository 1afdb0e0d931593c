package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BaseColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorTones;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Stateless fill helpers for an inset band with a one-pixel bottom line, plus the icon colors
 * derived from the sheen appearance.
 */
final class SeparatorPainter
{
    private static final int MIN_THICKNESS = 1;
    private static final float UNIT_SCALE = 1.0f;

    private SeparatorPainter()
    {
    }

    /**
     * Fills the inset region with the shelf border when bordered or the background otherwise, then
     * draws a one-pixel bottom line in the themed border color.
     */
    static void drawRuler(final PaintContext2 context, final Theme theme, final Rect bounds, final int border, final boolean bordered) {
        Rect region = BackgroundPainter.insetRect(bounds, border);
        if (region.isEmpty()) return;

        if (bordered) {
            BaseColors window = theme.get(ThemeTokens.shelfAppearance);
            ShelfPainter.paintBorder(context, region, window);
        } else {
            ArgbColor background = theme.get(ThemeTokens.background);
            context.fillRect(region, background);
        }

        int height = region.height();
        // The line is clamped to the region height, so it never starts above the region's top.
        int thickness = Math.min(height, MIN_THICKNESS);
        ArgbColor accent = theme.get(ThemeTokens.border);
        // The band covers the last row of the region. Example: top 10 and height 20 give a
        // one-pixel band at y = 29.
        context.fillBand(region.left(), region.top() + height - thickness, region.width(), thickness, accent);
    }

    /** Fills the inset region above its bottom line with a faded background; skipped when bordered. */
    static void drawFadedFill(final PaintContext2 context, final Theme theme, final Rect bounds, final int border, final boolean bordered) {
        Rect region = BackgroundPainter.insetRect(bounds, border);
        if (bordered || region.isEmpty()) return;

        ArgbColor background = theme.get(ThemeTokens.background);
        // Alpha is scaled by one minus the fade fraction. Example: alpha 255 with fraction 0.25
        // gives round(191.25) = 191.
        ArgbColor fade = scaleAlpha(background, UNIT_SCALE - BackgroundPainter.fadeFraction());
        int leftEdge = region.left();
        int topEdge = region.top();
        int fillHeight = region.height();
        int edgeThickness = Math.min(fillHeight, MIN_THICKNESS);
        // The bottom row is left out, which is the row drawRuler uses for its line with the same
        // bounds and border. Example: height 20 fills 19 rows.
        context.fillBand(leftEdge, topEdge, region.width(), fillHeight - edgeThickness,
                         fade);
    }

    /** Builds icon colors from the sheen appearance; returns a freshly allocated state. */
    static IconPlateColors createRenderStates(final Theme theme, final boolean dimmed, final boolean alternate) {
        Border appearance = theme.get(ThemeTokens.gradientSheenAppearance);
        AppearanceVariant state = appearance.variant();

        ColorPair fill = state.base();
        // The alternate pair takes precedence, so the dimmed tint applies only to the base pair.
        if (alternate) {
            fill = state.alternate();
        } else if (dimmed) {
            fill = Border.tint(fill, UNIT_SCALE, false, ColorTones.toneOf(theme.get(ThemeTokens.background)));
        }

        ColorPair ring = state.outline();
        ArgbColor edge = state.hairlineEdge();
        ArgbColor handleText = theme.get(ThemeTokens.text);
        return new IconPlateColors(fill, ring, edge, handleText);
    }

    private static ArgbColor scaleAlpha(final ArgbColor color, final float factor) {
        // The result is rounded to the nearest integer rather than truncated.
        int alpha = Math.round(color.alphaByte() * factor);
        return ArgbColor.ofArgb(color.redByte(), color.greenByte(), color.blueByte(), alpha);
    }
}
