package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Group box painter: hands the box to the skin style's group box painter when the style has one;
 * otherwise shrinks the bounds by the scaled insets, then lets SkinPainter2 draw the
 * frame or falls back to a filled and stroked round rect, and draws a titled box's title over it.
 */
public final class GroupBoxSkin implements ControlPainter<GroupBoxPeer> {

    /**
     * Unscaled values; each goes through ThemeMetrics.scale before use. borderWidth serves as the
     * corner radius of the fallback frame.
     */
    public static final int horizontalInset = 4;
    public static final int verticalInset = 1;
    public static final int borderWidth = 6;

    @Override
    public Size measure(GroupBoxPeer peer, LayoutContext context, Constraints constraints) {
        ControlPainter<GroupBoxPeer> painter = SkinStyle.forSource(context).getGroupBoxPainter();
        if (painter != null) return painter.layout(peer, context, constraints);
        return peer.measure(context, constraints);
    }

    @Override
    public void paint(GroupBoxPeer peer, PaintContext2 canvas) {
        // A skin style with its own group box painter paints the whole box.
        ControlPainter<GroupBoxPeer> painter = SkinStyle.forSettings(canvas).getGroupBoxPainter();
        if (painter != null) {
            painter.render(peer, canvas);
            return;
        }
        Rect bounds = peer.getGeometry();
        Theme theme = canvas.getContext().getTheme();

        int hInset = ThemeMetrics.scale(theme, horizontalInset);
        int vInset = ThemeMetrics.scale(theme, verticalInset);

        // Clamped at zero so bounds narrower than both insets give an empty rect, not a negative
        // size, and painting stops at the isEmpty check.
        int innerWidth = Math.max(0, bounds.getWidth() - hInset * 2);
        int innerHeight = Math.max(0, bounds.getHeight() - vInset * 2);

        int x = bounds.getX() + hInset;
        int y = bounds.getY() + vInset;

        Rect contentRect = new Rect(x, y, innerWidth, innerHeight);
        if (contentRect.isEmpty()) {
            return;
        }

        // When SkinPainter2 handles the theme it draws the whole frame with the theme's
        // cornerRadius, and the fallback below is skipped.
        if (SkinPainter2.handles(theme)) {
            SkinPainter2.paintBorder(canvas, contentRect, theme.get(ThemeTokens.cornerRadius));
        } else {
            int borderRadius = ThemeMetrics.scale(theme, borderWidth);
            canvas.fillRoundRect( contentRect, borderRadius, BoxPainter.resolveFill(theme) );
            canvas.strokeRoundRect( contentRect, borderRadius, theme.get(ThemeTokens.border), 1 );
        }
        // The title goes over the frame, in the text colour (the disabled one for a disabled box).
        DefaultControlSkin.paintTitle(peer, canvas, theme,
                theme.get(peer.isEnabled() ? ThemeTokens.text : ThemeTokens.disabledForeground));
    }
}
