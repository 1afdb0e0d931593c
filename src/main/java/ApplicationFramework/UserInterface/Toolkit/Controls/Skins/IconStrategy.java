package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// The strategy of an icon badge (the palette's border slot): a square one track high holding
/// the badge glyph in the severity colour, or in the disabled foreground when disabled.
final class IconStrategy extends SkinStrategy {
    @Override
    Size measure(BadgeControl control, LayoutContext context, Constraints constraints) {
        int side = SkinUtils.getTrackSize(context.getTheme());
        return constraints.constrain(side, side);
    }

    @Override
    void paint(BadgeControl control, PaintContext2 ctx, Rect area) {
        Theme theme = ctx.getTheme().getTokens();
        BadgeGlyphPainter.drawGlyph(ctx, area, control.isEnabled()
                ? ItemPainter.severityColor(theme, control.severity())
                : theme.get(ThemeTokens.disabledForeground));
    }
}
