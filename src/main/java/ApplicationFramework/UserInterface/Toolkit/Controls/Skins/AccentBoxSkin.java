/*
 * Paints a group box as one centred card. layout asks for a theme-scaled default width and,
 * outside measuring, a default height. render clamps that same default size to the control's
 * geometry and centres the card there. The card is either outlined in the layered surface colour
 * on shadowed themes or filled with the colour its accent key resolves to.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

public final class AccentBoxSkin
        implements ControlPainter<GroupBoxPeer> {
    public static final int DEFAULT_WIDTH = 420;
    public static final int DEFAULT_HEIGHT = 220;

    /**
     * Resolved again on each render, so the fill follows the current theme; only the unshadowed
     * branch reads it.
     */
    private final ThemeKey<ArgbColor> accent;

    public AccentBoxSkin(
            final ThemeKey<ArgbColor> accent) {
        this.accent = Objects.requireNonNull(accent, "accent");
    }

    public ThemeKey<ArgbColor> getAccent() {
        return this.accent;
    }

    @Override
    public Size layout(
            final GroupBoxPeer groupBox, final LayoutContext measure, final Constraints constraints) {
        final var theme = measure.getTheme();
        // While measuring, the height asked for is 0, so the constraints alone decide it; the
        // width always asks for the scaled default.
        return constraints.resolve(
                ThemeMetrics.scale(theme, DEFAULT_WIDTH),
                measure.isMeasuring() ? 0 : ThemeMetrics.scale(theme, DEFAULT_HEIGHT));
    }

    @Override
    public void render(final GroupBoxPeer groupBox, final PaintContext2 canvas) {
        final Rect bounds = groupBox.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        final var theme = canvas.getTheme().toBuilder();

        // Card of at most the default size, centred in the bounds
        final int width = bounds.width();
        final int height = bounds.height();
        final int targetWidth = ThemeMetrics.scale(theme, DEFAULT_WIDTH);
        final int targetHeight = ThemeMetrics.scale(theme, DEFAULT_HEIGHT);
        // Clamping keeps the card inside narrow bounds: a 300 wide box gives a 300 wide card that
        // starts at its left edge.
        final int rectWidth = java.lang.Math.min(width, targetWidth);
        final int rectHeight = java.lang.Math.min(height, targetHeight);
        // With 600 by 300 bounds at (10, 20) and a 420 by 220 target, the card is 420 by 220 at
        // (100, 60). An odd leftover such as 181 floors to 90, putting the extra pixel on the
        // right.
        final int centerX = bounds.x() + (width - rectWidth) / 2;
        final int centerY = bounds.y() + (height - rectHeight) / 2;
        final Rect card = new Rect(centerX, centerY, rectWidth, rectHeight);

        // A shadowed theme draws only an outline and returns before the fill, so the accent key
        // has no effect there.
        if (SkinPainter2.hasShadow(theme)) {
            final var cardRadius = theme.get(ThemeTokens.cornerRadius);
            final var accentColor = theme.get(ThemeTokens.layeredSurfaceAppearance).color();
            SkinPainter2.paintOutline(canvas, card, cardRadius, accentColor);
            return;
        }

        final var fillColor = theme.get(accent);
        BoxPainter.paintBox(canvas, card, fillColor, true);
    }
}
