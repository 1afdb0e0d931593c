/*
 * Paints the track of linear controls in two passes: paintTrackGradient fills an inner bar inset
 * from the bounds, then paintTrackEnds strokes the edges over it. Both passes pick colors from the
 * field face appearance by enabled, pressed and hover state. Insets come from the field layout
 * token, scaled through ThemeMetrics, and fill and stroke work is handed to SkinRenderer2. The
 * other static methods return single colors or sizes from the same tokens.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FieldLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Resolves and paints the default theme-owned visuals for linear controls.
 *
 */
final class TrackSkin {

    private TrackSkin() {
        super();
    }

    static int getBorderWidth(Theme theme) {
        return theme.get(ThemeTokens.cornerRadius);
    }

    /**
     * The long arithmetic keeps the doubled inset from overflowing int. Example: a track of 100
     * with a scaled end inset of 3 gives 106, which wins over a row height of 24.
     */
    static long computeTrackLength(Theme theme, int trackLength) {
        return Math.max(theme.get(ThemeTokens.rowHeight), trackLength + 2L * getEndInset(theme));
    }

    static void paintTrack(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean interacting,
            float progress) {
        paintTrackGradient(canvas, theme, bounds, enabled, interacting, progress);
        paintTrackEnds(canvas, theme, bounds, enabled, interacting);
    }

    static void paintTrackGradient(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean interacting,
            float progress) {
        if (SkinPainter3.isEmptyBounds(bounds)) {
            return;
        }

        int b = getBorderWidth(theme);

        ButtonStyle s = theme.get(ThemeTokens.fieldFaceAppearance);

        int e = getEndInset(theme);

        // getEndInset is already scaled, so paintBar uses it as pixels.
        if (!enabled) {
            // Disabled: equal insets on both ends.
            paintBar(canvas, bounds, b, s.disabled().fill(), e, e);
            return;
        }

        if (interacting) {
            // Pressed: the bottom edge uses the start inset.
            paintBar(canvas, bounds, b,

                    s.pressed().fill(), e, getStartInset(theme));

            return;
        }

        // At rest the fill fades from the enabled fill to the hovered fill by progress, and
        // blendColors clamps progress outside 0 to 1.
        ButtonColors rest = s.enabled();

        ButtonColors hover = s.hovered();

        paintBar(canvas, bounds, b,

                SkinRenderer2.blendColors(rest.fill(), hover.fill(), progress),

                e,

                e);
    }

    static void paintTrackEnds(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean interacting) {
        if (SkinPainter3.isEmptyBounds(bounds)) {
            return;
        }

        int b = getBorderWidth(theme);

        ButtonStyle s = theme.get(ThemeTokens.fieldFaceAppearance);

        FieldLayout l = theme.get(ThemeTokens.fieldLayout);

        // A disabled track gets one stroke in the disabled middle color, its width the scaled end
        // inset, since paintSquareEdge does not scale.
        if (!enabled) {
            SkinRenderer2.paintSquareEdge(canvas, bounds, b, s.disabled().middle(), getEndInset(theme));
            return;
        }

        ButtonColors c = interacting ? s.pressed() : s.enabled();

        ArgbColor ti = c.top();

        ArgbColor mi = c.middle();

        ArgbColor bi = c.bottom();

        // A pressed track uses the start inset as the bottom cap size, otherwise the end inset;
        // these raw layout values are scaled inside paintThreePartFull.
        int t = interacting ? l.startInset() : l.endInset();

        SkinRenderer2.paintThreePartFull(canvas, theme, bounds, b, ti, mi, bi,

                l.endInset(),

                t);
    }

    static ArgbColor getTrackStartColor(Theme theme, boolean enabled) {
        return selectBands(theme, enabled).startColor();
    }

    static ArgbColor getTrackEndColor(Theme theme, boolean enabled) {
        return selectBands(theme, enabled).endColor();
    }

    static ArgbColor getTrackBorderColor(Theme theme, boolean enabled) {
        return selectBands(theme, enabled).borderColor();
    }

    static ArgbColor getTrackGlowColor(Theme theme, boolean enabled) {
        return selectBands(theme, enabled).glowColor();
    }

    private static void paintBar(PaintContext2 canvas, Rect bounds, int radius, ArgbColor color, int inset, int bottomInset) {

        // Left, right and top shrink by inset while the bottom shrinks by bottomInset. Example:
        // bounds (0,0,100,20) with inset 2 and bottomInset 4 give (2,2,96,14) and a radius cut by
        // 2. A non-positive width or height paints nothing.
        int x = bounds.x() + inset;

        int y = bounds.y() + inset;

        int w = bounds.width() - 2 * inset;

        int h = bounds.height() - inset - bottomInset;

        if (w <= 0 || h <= 0) {
            return;
        }

        canvas.drawRoundRect(new Rect(x, y, w, h), Math.max(0, radius - inset), color);
    }

    private static ButtonColors selectBands(Theme theme, boolean enabled) {
        ButtonStyle s = theme.get(ThemeTokens.fieldFaceAppearance);
        // Only enabled is consulted, so these color accessors ignore pressed and hover.
        return enabled ? s.enabled() : s.disabled();
    }

    private static int getEndInset(Theme theme) {
        return ThemeMetrics.scaledMetric(theme, theme.get(ThemeTokens.fieldLayout).endInset());
    }

    private static int getStartInset(Theme theme) {
        return ThemeMetrics.scaledMetric(theme, theme.get(ThemeTokens.fieldLayout).startInset());
    }

    static ArgbColor getBaseColor(Theme theme) {
        return theme.get(ThemeTokens.fieldFaceAppearance).enabled().baseColor();
    }

    static ArgbColor getActiveColor(Theme theme) {
        // The active color is the enabled glow color.
        return getTrackGlowColor(theme, true);
    }
}
