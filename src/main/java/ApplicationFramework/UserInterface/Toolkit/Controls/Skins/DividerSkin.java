package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Strokes a rounded, border-toned outline around the control's bounds.
public final class DividerSkin implements ControlPainter<GroupBoxPeer> {
    /// Outline stroke width.
    public static final int thickness = 1;

    /// {@inheritDoc}
    @Override
    public Size layout(GroupBoxPeer control, LayoutContext layoutContext, Constraints constraints) {
        // Sizing is left entirely to the peer.
        return control.measure(layoutContext, constraints);
    }

    /// {@inheritDoc}
    ///
    /// ##### Implementation Notes
    /// Strokes the bounds with the theme's border colour and corner radius;
    /// empty bounds draw nothing.
    @Override
    public void render(GroupBoxPeer control, PaintContext2 ctx) {
        var rect = control.getGeometry();
        if (rect.isEmpty())
            return;

        var theme = ctx.getTheme().toBuilder();
        var fill = theme.get(ThemeTokens.border);
        var radius = theme.get(ThemeTokens.cornerRadius);
        // The outline is always one unit wide, whatever the bounds.
        ctx.drawRoundedBorder(rect, radius, fill, thickness);
    }

}
