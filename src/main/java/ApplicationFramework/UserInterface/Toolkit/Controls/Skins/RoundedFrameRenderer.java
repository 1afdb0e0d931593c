/*
 * Paints a control face in up to three layers: an outer fill, an inner surface fill and a
 * pill-shaped ring. The outer fill and the ring appear only when visible and hovered or pressed.
 * The inner surface is filled on every call, after the outer fill.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class RoundedFrameRenderer implements FaceRenderer {
    @Override
    public void render(
        PaintContext2 canvas,
        Theme theme,
        Rect outerRect,
        Rect innerRect,
        Rect ringRect,
        boolean visible,
        boolean hovered,
        boolean pressed,
        boolean active) {
        BorderTheme border = theme.get(ThemeTokens.controlFillAppearance);
        // Pressed takes the pressed fill even when hovered too.
        boolean drawBorder = visible && (hovered || pressed);
        if (drawBorder) {
            canvas.fillRect(outerRect, pressed
                ? border.pressedFill()
                : border.normalFill());
        }
        // The inner fill uses the layered surface appearance, not the border theme.
        canvas.fillRect(innerRect, theme.get(ThemeTokens.layeredSurfaceAppearance).fill());
        if (!drawBorder) {
            return;
        }
        ArgbColor ringPaint = border.ringPaint();
        // Radius is half the shorter side, so the ends are fully round; a 20 by 8 ring gets radius
        // 4.
        canvas.fillRoundRect(ringRect, Math.min(ringRect.width(), ringRect.height()) / 2, ringPaint);
    }
}
