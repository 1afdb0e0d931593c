/*
 * Paints the pieces of a menu-row style control: a padded rounded backdrop with an optional
 * outline, a padded indicator fill, a three-point arrow glyph and a small centred square dot.
 * Nearly all colours come from the theme's menuRowFaceAppearance style set, and the resolve
 * methods each pick one shade from it by the enabled, hovered, pressed or checked flags. The
 * backdrop and indicator share insetByPadding, so both fill the same padded frame. The glyph and
 * dot read the theme from the canvas instead of taking it as a parameter. The class holds no state
 * and cannot be instantiated.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ArrowSkinPainter {

    /**
     * Arrow point offsets, each resolved through the theme and added to ten times the glyph
     * square's origin; ARROW_BOTTOM supplies the right-hand x coordinate even though its name
     * suggests a y offset.
     */
    private static final int ARROW_INSET = 5;
    private static final int ARROW_TOP = 65;
    private static final int ARROW_MID = 40;
    private static final int ARROW_PEAK = 100;
    private static final int ARROW_BOTTOM = 115;
    private static final int ARROW_TIP_Y = 25;
    private static final int ARROW_GAP = 10;

    private ArrowSkinPainter() {}

    /**
     * Fills the padded frame with the state colour, then outlines the full, unpadded bounds only
     * when the control is enabled and not hovered.
     */
    static void paintBackdrop(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean hovered, boolean pressed) {
        Rect frame = insetByPadding(bounds, theme);
        int radius = theme.get(ThemeTokens.cornerRadius);
        StyleSet colors = theme.get(ThemeTokens.menuRowFaceAppearance);
        // Hover is passed to select only when the control is enabled, so a disabled row under the
        // pointer keeps its disabled look.
        BorderSide side = colors.select(true, enabled, enabled && hovered, false);
        // Pressed replaces whatever select chose, whether or not the control is enabled or
        // hovered.
        ArgbColor color = (pressed ? colors.pressed() : side).color();
        // Skips the fill when padding leaves no area or the colour is fully transparent, which
        // avoids a draw call that would paint nothing.
        if (!frame.isEmpty() && color.alphaByte() > 0) {
            canvas.fillRoundRect(frame, radius, color);
        }
        if (!enabled || hovered) {
            return;
        }
        // The outline's width is the theme's focus ring width.
        SkinPaintHelper.paintOutline(canvas, theme, bounds, radius,
                theme.get(ThemeTokens.focusRingWidth), false);
    }

    /**
     * Fills the padded frame with the idle face colour. It returns before any colour lookup when
     * the padding consumes the bounds.
     */
    static void paintIndicator(PaintContext2 canvas, Theme theme, Rect bounds) {
        Rect frame = insetByPadding(bounds, theme);
        if (frame.isEmpty()) {
            return;
        }
        int radius = theme.get(ThemeTokens.cornerRadius);
        ArgbColor color = theme.get(ThemeTokens.menuRowFaceAppearance).idle().color();
        if (color.alphaByte() > 0) {
            canvas.fillRoundRect(frame, radius, color);
        }
    }

    /**
     * Shrinks the bounds by the theme's padding on every side and clamps the size at zero. For
     * example, x 10 and width 30 with padding 4 give x 14 and width 22, while a width of 6 gives 0
     * instead of -2.
     */
    static Rect insetByPadding(Rect bounds, Theme theme) {
        int pad = SkinMetrics.horizontalPadding(theme);
        int padY = SkinMetrics.verticalPadding(theme);
        int fullWidth = bounds.width();
        int fullHeight = bounds.height();
        int paddedWidth = Math.max(0, fullWidth - 2 * pad);
        int paddedHeight = Math.max(0, fullHeight - 2 * padY);
        // The origin is added in long arithmetic and narrowed with toIntExact, so an origin pushed
        // past the int range throws ArithmeticException instead of wrapping.
        int startX = Math.toIntExact((long) bounds.x() + pad);
        int startY = Math.toIntExact((long) bounds.y() + padY);
        return new Rect(startX, startY, paddedWidth, paddedHeight);
    }

    static ArgbColor resolveBasePaint(Theme theme) {
        return theme.get(ThemeTokens.menuRowFaceAppearance).background();
    }

    /**
     * Returns the edge colour of the normal face when enabled and of the disabled face otherwise.
     */
    static ArgbColor resolveStatePaint(Theme theme, boolean enabled) {
        StyleSet face = theme.get(ThemeTokens.menuRowFaceAppearance);
        return (enabled ? face.normal() : face.disabled()).edge();
    }

    /**
     * Hover takes precedence over enabled here: a hovered control gets the pressed face's fill
     * even when it is disabled.
     */
    static ArgbColor resolveHoverPaint(Theme theme, boolean enabled, boolean hovered) {
        StyleSet face = theme.get(ThemeTokens.menuRowFaceAppearance);
        return (hovered ? face.pressed()
                : (enabled ? face.normal() : face.disabled()))
                .fill();
    }

    static ArgbColor resolvePressedPaint(Theme theme, boolean enabled, boolean pressed) {
        StyleSet face = theme.get(ThemeTokens.menuRowFaceAppearance);
        return face.select(enabled, false, pressed, false).shadow();
    }

    /**
     * Unchecked falls back to resolveStatePaint; checked always uses the pressed face's edge,
     * whatever the enabled state.
     */
    static ArgbColor resolveCheckedPaint(Theme theme, boolean enabled, boolean checked) {
        if (!checked) {
            return resolveStatePaint(theme, enabled);
        }
        return theme.get(ThemeTokens.menuRowFaceAppearance).pressed().edge();
    }

    static ArgbColor resolveAccentPaint(Theme theme) {
        return theme.get(ThemeTokens.accentFillAppearance).highlight();
    }

    static ArgbColor resolveFocusPaint(Theme theme, boolean enabled, boolean hovered) {
        StyleSet face = theme.get(ThemeTokens.menuRowFaceAppearance);
        return face.select(enabled, hovered, false, false).highlight();
    }

    static void paintArrowGlyph(PaintContext2 canvas, Rect bounds, ArgbColor paint) {
        if (bounds.isEmpty()) {
            return;
        }
        // Takes the theme from the canvas, so the glyph follows the canvas's theme rather than one
        // supplied by the caller.
        Theme resolvedTheme = canvas.getTheme().toBuilder();
        int cornerRadius = ThemeMetrics.resolve(resolvedTheme, 10);
        // All points are placed relative to a glyph-sized square centred in the bounds, not
        // relative to the bounds themselves.
        Rect glyphBounds = centerSquare(bounds, resolvedTheme);
        int baseX = glyphBounds.x();
        int baseY = glyphBounds.y();
        // For example, with a square at x 20 and an inset that resolves to 5, the left point lies
        // at 20 * 10 + 5 = 205.
        int left = scaleThemeOffset(baseX, ARROW_INSET, resolvedTheme);
        int middle = scaleThemeOffset(baseX, ARROW_MID, resolvedTheme);
        int right = scaleThemeOffset(baseX, ARROW_BOTTOM, resolvedTheme);
        int top = scaleThemeOffset(baseY, ARROW_TOP, resolvedTheme);
        int peak = scaleThemeOffset(baseY, ARROW_PEAK, resolvedTheme);
        int tip = scaleThemeOffset(baseY, ARROW_TIP_Y, resolvedTheme);
        int[] xPoints = new int[]{left, middle, right};
        int[] yPoints = new int[]{top, peak, tip};
        // Draws exactly three points, forming the triangle (left, top), (middle, peak), (right,
        // tip).
        canvas.fillPolygon(xPoints, yPoints, 3, paint, cornerRadius);
    }

    static void paintCenteredDot(PaintContext2 canvas, Rect bounds, ArgbColor paint) {
        if (bounds.isEmpty()) {
            return;
        }
        Theme activeTheme = canvas.getTheme().toBuilder();
        int dotSize = SkinMetrics.dotSize(activeTheme);
        // Centres with integer division. For example, a width of 10 and a dot of 4 give an offset
        // of 3; when the dot is larger than the bounds, the offset is zero or negative and the dot
        // overhangs.
        int dotX = Math.toIntExact((long) bounds.x() + (bounds.width() - dotSize) / 2);
        int dotY = Math.toIntExact((long) bounds.y() + (bounds.height() - dotSize) / 2);
        canvas.fillRectangle(new Rect(dotX, dotY, dotSize, dotSize), paint);
    }

    /**
     * Centres a square of the theme's glyph size in the bounds using the same truncating
     * arithmetic as the dot, so odd leftovers put the extra pixel on the right or bottom.
     */
    private static Rect centerSquare(Rect bounds, Theme theme) {
        int size = SkinMetrics.glyphSize(theme);
        int baseX = bounds.x();
        int baseY = bounds.y();
        int availableWidth = bounds.width();
        int availableHeight = bounds.height();
        int startX = Math.toIntExact((long) baseX + (availableWidth - size) / 2);
        int startY = Math.toIntExact((long) baseY + (availableHeight - size) / 2);
        return new Rect(startX, startY, size, size);
    }

    // Polygon coordinate: the base scaled by ten plus the theme-resolved offset.
    private static int scaleThemeOffset(int base, int offset, Theme theme) {
        return base * 10 + ThemeMetrics.resolve(theme, offset);
    }
}
