/*
 * Paints the background and the severity badge of a message-row button, using a light or a dark
 * palette depending on whether ColorMath2.isDark reports the theme background as dark. paint fills
 * a rounded rectangle with a tint that depends on severity, then strokes a one-pixel outline in
 * the layered-surface colour. paintOverlay fills the badge rectangle and draws a severity glyph on
 * it. The inset and offset hooks return fixed constants, which layout code such as ListRow reads
 * through ButtonStyle.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Button style with a rounded, severity-tinted surface and a thin outline;
 * the overlay fills a badge and draws the severity glyph on it. Colours
 * switch between a light and a dark palette depending on the theme
 * background.
 */
final class CloseButtonRenderer extends ButtonStyle {

    private static final int BOTTOM_PADDING = 48;
    private static final int TOP_PADDING = 8;
    private static final int RIGHT_PADDING = 14;
    private static final int LEFT_PADDING = 16;
    private static final int ICON_SIZE = 16;

    private static final ArgbColor SHADOW_OVERLAY = ArgbColor.ofArgb(0xf6, 0xf6, 0xf6, 0x80);
    private static final ArgbColor FIXED_WIDTH    = ArgbColor.ofArgb(0xff, 0xff, 0xff, 0x08);
    private static final ArgbColor PALE_YELLOW    = ArgbColor.ofRgb(0xff, 0xf4, 0xce);
    private static final ArgbColor DARK_BROWN     = ArgbColor.ofRgb(0x43, 0x35, 0x19);
    private static final ArgbColor PALE_PINK      = ArgbColor.ofRgb(0xfd, 0xe7, 0xe9);
    private static final ArgbColor DARK_RED_BROWN = ArgbColor.ofRgb(0x44, 0x27, 0x26);
    private static final ArgbColor WHITE          = ArgbColor.ofRgb(0xff, 0xff, 0xff);
    private static final ArgbColor SHADOW_BLACK   = ArgbColor.ofArgb(0x00, 0x00, 0x00, 0xe4);

    @Override
    int getInsetStart(Theme theme) {
        return LEFT_PADDING;
    }

    @Override
    int getInsetTop(Theme theme) {
        return TOP_PADDING;
    }

    /**
     * ListRow uses this as the width of the leading-control slot and also as the leading control's
     * height in its measurements.
     */
    @Override
    int getInsetEnd(Theme theme) {
        return ICON_SIZE;
    }

    /**
     * ListRow adds this to getInsetEnd to get the horizontal space it reserves for a leading
     * control: 16 + 14 = 30 here.
     */
    @Override
    int getInsetBottom(Theme theme) {
        return RIGHT_PADDING;
    }

    /**
     * ListRow uses this as the minimum row height, so a row is at least 48 tall even when its
     * content plus vertical padding is smaller.
     */
    @Override
    int getOffset(Theme theme) {
        return BOTTOM_PADDING;
    }

    @Override
    void paint(PaintContext2 pc,
               Rect rect, MessageBoxSeverity severity,
               Theme theme) {
        // The palette is decided once per call, so all three candidate tints come from the same
        // light or dark set.
        boolean dark = isDarkMode(theme);
        ArgbColor fix  = dark ? FIXED_WIDTH    : SHADOW_OVERLAY;
        ArgbColor info = dark ? DARK_BROWN     : PALE_YELLOW;
        ArgbColor warn = dark ? DARK_RED_BROWN : PALE_PINK;
        // A null severity falls back to the neutral tint. Otherwise severity.choose is given the
        // neutral, info and warn tints in that order.
        ArgbColor fill = severity == null
            ? fix
            : severity.choose(fix, info, warn);
        int cornerRadius = theme.get(ThemeTokens.cornerRadius);
        pc.fillRoundRect(rect, cornerRadius, fill);
        ArgbColor highLight = theme.get(ThemeTokens.layeredSurfaceAppearance).color();
        pc.strokeRoundRect(rect, cornerRadius, highLight, 1);
    }

    @Override
    void paintOverlay(PaintContext2 pc,
                      Rect rect, MessageBoxSeverity severity,
                      Theme theme) {
        ShadeSet shades = theme.get(ThemeTokens.statusFillAppearance);
        ArgbColor badgeColor = severity.choose(
            theme.get(ThemeTokens.accentFillAppearance).base(),
            shades.light(),
            shades.dark());
        // The glyph candidates are passed in the same order as the badge colours above, so the
        // badge colour and the glyph are picked together.
        String glyph = severity.choose("i", "!", "\u00D7");
        pc.fillRectangle(rect, badgeColor);
        // The glyph colour follows the same isDarkMode test as paint, so it flips together with
        // the surface palette.
        SeverityMark.drawGlyph(pc, theme, rect, glyph, isDarkMode(theme) ? SHADOW_BLACK : WHITE);
    }

    private static boolean isDarkMode(Theme theme) {
        ArgbColor color = theme.get(ThemeTokens.background);
        return ColorMath2.isDark(color);
    }
}
