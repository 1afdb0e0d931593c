package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// The strategy of a dot badge (the palette's background slot): a round dot, the inset wide,
/// centred in the area, in the severity colour, or in the disabled foreground when disabled.
final class RecordFactory extends SkinStrategy {
    @Override
    Size measure(BadgeControl control, LayoutContext context, Constraints constraints) {
        int side = SkinUtils.getInset(context.getTheme());
        return constraints.constrain(side, side);
    }

    @Override
    void paint(BadgeControl control, PaintContext2 ctx, Rect area) {
        Theme theme = ctx.getTheme().getTokens();
        int side = Math.min(SkinUtils.getInset(theme), Math.min(area.width(), area.height()));
        Rect dot = new Rect(area.x() + (area.width() - side) / 2, area.y() + (area.height() - side) / 2, side, side);
        ctx.fillRoundRect(dot, side / 2, control.isEnabled()
                ? ItemPainter.severityColor(theme, control.severity())
                : theme.get(ThemeTokens.disabledForeground));
    }
}
