package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Bar painter: a bar of {@code barSize} pixels along the top of a cell,
 * the track below it, and a centred state indicator in the track.
 */
final class BarPainter {

    private BarPainter() {}

    static boolean isActive(Theme theme) {
        return PlatformStyle.fromTheme(theme).isActive();
    }

    /** Minimum thumb edge length. */
    static int getMinSize(Theme theme) {
        return ThemeInsets.getMinThumbSize(theme);
    }

    /** Track colour from {@link ThemeTokens#tableHeaderAppearance}. */
    static ArgbColor getTrackColor(Theme theme, boolean active) {
        return theme.get(ThemeTokens.tableHeaderAppearance).getTrackColor(active);
    }

    /** Thumb-fill colour, driven by the caller's activity flag. */
    static ArgbColor getThumbColor(Theme theme, boolean active) {
        return theme.get(ThemeTokens.rowViewAppearance).getThumbColor(active);
    }

    /** Paint the bar into the top {@code barSize} px of {@code bounds}. */
    static void paintBar(PaintContext2 canvas, Theme theme,
                         Rect bounds, int barSize, boolean active) {
        // The bar is clamped to the cell height, so a bar taller than the cell fills it entirely.
        int barMinor = Math.min(barSize, bounds.getHeight());
        int longEdge = bounds.getWidth();
        if (barMinor <= 0 || longEdge <= 0) return;
        ArgbColor fill = theme.get(ThemeTokens.rowViewAppearance).getBarColor(active);
        // A fully transparent bar colour draws nothing.
        if (fill.alphaByte() <= 0) return;
        canvas.drawBar(bounds.getX(), bounds.getY(), longEdge, barMinor, fill);
    }

    /** {@link #paintBar} under the names the table and tree skins use for the row background. */
    static void drawRowBackground(PaintContext2 canvas, Theme theme,
                                  Rect bounds, int barSize, boolean active) {
        paintBar(canvas, theme, bounds, barSize, active);
    }

    static void paintRowBackground(PaintContext2 canvas, Theme theme,
                                   Rect bounds, int barSize, boolean active) {
        paintBar(canvas, theme, bounds, barSize, active);
    }

    /** Whether there is a non-empty track below the bar. */
    static boolean hasRoom(Rect bounds, int barSize) {
        int barMinor = Math.min(barSize, bounds.getHeight());
        // With barSize 4 and height 20, the track is 16 px. If the bar is as tall as the cell,
        // there is no room.
        int trackMinor = bounds.getHeight() - barMinor;
        return bounds.getWidth() > 0 && trackMinor > 0;
    }

    /** Fill the track region below the {@code barSize} bar with the
     *  colour resolved for {@code style} and the given states. */
    static void paintFrame(PaintContext2 canvas, ThemeStyle style, Rect bounds, int barSize,
                           boolean hovered, boolean pressed,
                           boolean focused, boolean active) {
        ArgbColor color = canvas.getTheme().keys()
                .resolveStyle(style, hovered, pressed, focused, active, true).fill();

        // The colour is checked first, so the track geometry is only built when something will be
        // drawn.
        if (color.alphaByte() <= 0) return;
        int barMinor = Math.min(barSize, bounds.getHeight());
        Rect trackRect = new Rect(bounds.getX(),
                bounds.getY() + barMinor,
                bounds.getWidth(),
                bounds.getHeight() - barMinor);

        if (trackRect.isEmpty()) return;
        canvas.fillRect(trackRect, color);
    }

    static void drawRowFrame(PaintContext2 canvas, ThemeStyle style, Rect bounds, int barSize,
                             boolean hovered, boolean pressed,
                             boolean focused, boolean active) {
        paintFrame(canvas, style, bounds, barSize, hovered, pressed, focused, active);
    }

    /** Paint the state indicator centred in the track below the bar:
     *  a check mark when {@code expanded}, a plus otherwise. */
    static void paintIndicator(PaintContext2 canvas, Theme theme,
                               Rect bounds, int barSize,
                               boolean expanded, ArgbColor color) {
        // The track is computed the same way as in paintFrame, so the indicator centres in the
        // filled region.
        int barMinor = Math.min(barSize, bounds.getHeight());
        Rect trackRect = new Rect(bounds.getX(),
                bounds.getY() + barMinor,
                bounds.getWidth(),
                bounds.getHeight() - barMinor);

        // The indicator slot is 16 units, scaled by the theme, and centred in the track.
        Rect slot = IconPaths.centerRect(
                trackRect, ThemeMetrics.scaled(theme, 16));

        if (expanded) IconPaths.drawCheck(canvas, slot, color);
        else IconPaths.drawPlus(canvas, slot, color);
    }
}
