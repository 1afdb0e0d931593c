/*
 * Measures a monogram as a square of ICON_SIZE scaled by the theme's metrics and clamped to the
 * constraints. It paints the glyph and initials through AvatarPainter inside the largest square
 * centered in the bounds, using the theme's title font.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MonogramPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class IconSkin implements ControlPainter<MonogramPeer> {

    /**
     * Unscaled base side length; ThemeMetrics.scale converts it for the active theme before it is
     * constrained.
     */
    public static final int ICON_SIZE = 44;

    @Override
    public Size measure(MonogramPeer monogram, LayoutContext layout, Constraints constraints) {
        int size = ThemeMetrics.scale(layout.getTheme(), ICON_SIZE);
        // Constraints can still produce a non-square size; paint copes with that by centering a
        // square inside it.
        return constraints.constrain(size, size);
    }

    @Override
    public void paint(MonogramPeer monogram, PaintContext2 canvas) {
        Rect rect = monogram.getGeometry();
        if (rect.isEmpty()) return;

        // Largest square centered in the bounds.
        int side = Math.min(rect.getWidth(), rect.getHeight());
        Rect drawRect = new Rect(
            rect.getX() + (rect.getWidth() - side) / 2,
            rect.getY() + (rect.getHeight() - side) / 2,
            side, side);

        Font2 titleFont = canvas.getTheme().toBuilder().get(ThemeTokens.titleFont);

        AvatarPainter.paint(
            canvas,
            drawRect,
            monogram.getGlyph(),
            monogram.getInitials(),
            titleFont);
    }
}
