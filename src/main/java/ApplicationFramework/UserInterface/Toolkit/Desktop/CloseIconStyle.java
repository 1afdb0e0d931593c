/*
 * Paints a rounded face tinted by severity, and an overlay made of a ring shape with a white glyph
 * on top. Its insets are fixed pixel values that ignore the theme. The face and the overlay both
 * take their color from iconColor, so a severity changes both together. The ring shape is drawn by
 * one of three shared RingPainter instances.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class CloseIconStyle extends ButtonStyle {

    private static final int ICON_INSET = 9;
    private static final int ICON_START = 9 + 2;
    private static final int ICON_TOP = 9 + 13;
    private static final int ICON_END = 9;
    private static final int ICON_BOTTOM = 9 - 4;
    private static final float SHADE_ALPHA = 0.20f;
    private static final float DARK_ALPHA = 0.38f;
    private static final ArgbColor BLACK = ArgbColor.ofRgb(0x00, 0x00, 0x00);
    private static final ArgbColor WHITE = ArgbColor.ofRgb(0xFF, 0xFF, 0xFF);
    private static final RingPainter SINGLE_RING = new SingleRingPainter();
    private static final RingPainter DOUBLE_RING_STYLE = new ScrollArrowRenderer();
    private static final RingPainter DOUBLE_RING = new DoubleRingPainter();

    /**
     * The four insets come from fixed constants, whatever the theme: start 9, top 11, end 22 and
     * bottom 9.
     */
    @Override
    int getInsetStart(Theme theme) {
        return ICON_INSET;
    }

    @Override
    int getInsetTop(Theme theme) {
        return ICON_START;
    }

    @Override
    int getInsetEnd(Theme theme) {
        return ICON_TOP;
    }

    @Override
    int getInsetBottom(Theme theme) {
        return ICON_END;
    }

    @Override
    void paint(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme) {
        ThemePalette palette = theme.get(ThemeTokens.breezeAppearance);
        ArgbColor surface = palette.getSurface();
        ArgbColor color = iconColor(severity, theme);
        // The fill blends the palette surface 20% toward the icon color. The outline is then
        // stroked at full color with the same radius 5, after the fill, so the fill does not cover
        // it.
        g.fillRoundRect(p, 5, ColorMath2.mix(surface, color, SHADE_ALPHA));
        g.strokeRoundRect(p, 5, color, 1);
    }

    @Override
    void paintOverlay(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme) {
        ArgbColor color = iconColor(severity, theme);
        // The ring outline uses the icon color pushed 38% toward black, which keeps it darker than
        // the ring fill.
        ArgbColor dark = ColorMath2.mix(color, BLACK, DARK_ALPHA);
        RingPainter style = severity.choose(SINGLE_RING, DOUBLE_RING_STYLE, DOUBLE_RING);
        style.paintRings(g, p, color, dark);
        // The glyph is drawn after the rings so it sits above them.
        SeverityMark.drawGlyph(g, theme, p,
                severity.choose("i", "!", "×"), WHITE);
    }

    private static ArgbColor iconColor(MessageBoxSeverity severity, Theme theme) {
        ThemePalette palette = theme.get(ThemeTokens.breezeAppearance);
        ArgbColor color = palette.getAccent();
        // With no severity the accent is returned. Otherwise the severity picks one of accent,
        // warning or error.
        if (severity == null) {
            return color;
        }
        return severity.choose(color, palette.getWarning(), palette.getError());
    }
}
