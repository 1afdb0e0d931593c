/*
 * Static helpers that paint and resolve state-dependent fills and borders for controls. Styles are
 * resolved through the canvas theme's resolver, while insets and corner radii come from the theme
 * argument, so both should describe the same look. drawBorder and drawInsetBorder share drawRing
 * and differ only in which ring colour carries alpha.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ControlStatePainter {
    /**
     * Alpha given to the first ring colour in drawBorder.
     */
    private static final double lightenFactor = 0.3;
    /**
     * Alpha given to the second ring colour in drawInsetBorder.
     */
    private static final double darkenFactor = 0.8;
    private ControlStatePainter() {
    }

    static ArgbColor drawStateFill(
            PaintContext2 canvas,
            Theme theme,
            ThemeStyle style,
            Rect bounds,
            boolean enabled,
            boolean hovered,
            boolean focused,
            boolean pressed) {
        // The fourth state flag is always false here and in resolveStateFill, so that state never
        // affects the result.
        ResolvedStyle s = canvas.getTheme().resolver().resolveStyle(
                style,
                enabled,
                focused,
                false,
                hovered,
                pressed);
        ArgbColor fill = s.getFill();
        ArgbColor border = s.getBorder();
        // Painting is skipped when the fill and the border are both fully transparent.
        if (fill.alphaByte() > 0 || border.alphaByte() > 0) {
            Rect inner = SkinPainter.insetBounds(bounds, ThemeInsets.getInset(theme));
            SkinPainter.paintRoundedRectWithWidth(
                    canvas,
                    theme,
                    inner,
                    ThemeInsets.getCornerRadius(theme),
                    fill,
                    border,
                    theme.get(ThemeTokens.rowLayout).edgeThickness());
        }
        // The resolved style colour is returned whether or not anything was painted.
        return s.getColor();
    }

    static ArgbColor resolveStateFill(
            PaintContext2 canvas,
            Theme theme,
            ThemeStyle style,
            Rect bounds,
            ArgbColor base,
            boolean enabled,
            boolean hovered,
            boolean focused,
            boolean pressed) {
        ArgbColor blendColor = canvas.getTheme().resolver().resolveStyle(
                style,
                enabled,
                focused,
                false,
                hovered,
                pressed).getFill();
        Rect innerBounds = SkinPainter.insetBounds(bounds, ThemeInsets.getInset(theme));
        // The resolved fill is blended over base only when the inset bounds still have area;
        // blendColorsIf receives that test as its condition.
        return ColorBlending.blendColorsIf(base, blendColor, !innerBounds.isEmpty());
    }

    static void drawBorder(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled) {
        // hovered is passed as false here and in drawInsetBorder, so an enabled control gets the
        // muted colour and a disabled one gets the disabled colour.
        ArgbColor base = pickColor(SkinPainter.getPalette(theme), enabled, false);
        drawRing(
                canvas,
                theme,
                bounds,
                SkinPainter.withAlpha(base, lightenFactor),
                SkinPainter.withAlpha(base, 0.0));
    }

    static void drawInsetBorder(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled) {
        ArgbColor base = pickColor(SkinPainter.getPalette(theme), enabled, false);
        ArgbColor dark = SkinPainter.withAlpha(base, darkenFactor);

        drawRing(canvas, theme, bounds, SkinPainter.withAlpha(base, 0.0), dark);
    }

    /**
     * Both ring variants use the theme inset and corner radius, the same values drawStateFill
     * uses, so a ring lines up with the fill.
     */
    private static void drawRing(PaintContext2 canvas, Theme theme, Rect bounds, ArgbColor outer, ArgbColor inner) {
        Rect ringBounds = SkinPainter.insetBounds(bounds, ThemeInsets.getInset(theme));
        SkinPainter.paintRoundedRect(canvas, theme, ringBounds, ThemeInsets.getCornerRadius(theme), outer, inner);
    }

    static ArgbColor pickColor(ThemePalette palette, boolean enabled, boolean hovered) {
        if (!enabled) {
            return palette.getDisabled();
        }
        return hovered ? palette.getHighlight() : palette.getMuted();
    }
}
