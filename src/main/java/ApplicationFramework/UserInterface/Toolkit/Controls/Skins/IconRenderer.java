package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgePalette;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeSeverity;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Stateless composer that paints the state-indicator glyph into a canvas.
 *
 * <p>This class only selects the painter for a {@link BadgeSeverity} and hands
 * it a {@link MarkerCanvas} for the icon bounds.</p>
 */
final class IconRenderer {

    private static final int SCALE_PERCENT = 110;
    private static final BadgePalette<MarkerPainter> MARKER_PALETTE =
            new MarkerPainterSet();

    private IconRenderer() {
    }

    /**
     * Paints the glyph for {@code severity} into {@code bounds}.
     *
     * @param canvas   the paint context
     * @param bounds   the icon bounds
     * @param severity the state indicator
     * @param tone     the glyph tone
     */
    static void render(PaintContext2 canvas, Rect bounds,
            BadgeSeverity severity, ArgbColor tone) {
        // Empty bounds return before severity is read, so severity is never used for them.
        if (bounds.isEmpty()) {
            return;
        }
        MarkerPainter painter = severity.resolve(MARKER_PALETTE);
        //The painter gets the shorter side of the bounds as its square size.
        int square = Math.min(bounds.getWidth(), bounds.getHeight());
        painter.draw(new MarkerCanvas(canvas, bounds, square, tone));
    }
}
