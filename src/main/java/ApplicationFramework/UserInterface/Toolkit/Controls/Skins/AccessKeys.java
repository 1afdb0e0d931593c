package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// The strategy of a text badge (the palette's foreground slot): the padded text in the badge
/// font, one track high, drawn by [TextBadgeSkin].
final class AccessKeys extends SkinStrategy {
    @Override
    Size measure(BadgeControl control, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        int textWidth = context.measureText(control.text(), theme.get(ThemeTokens.badgeFont));
        return constraints.constrain(SkinUtils.getPaddedSize(theme, textWidth), SkinUtils.getTrackSize(theme));
    }

    @Override
    void paint(BadgeControl control, PaintContext2 ctx, Rect area) {
        new TextBadgeSkin(control.severity()).paintLabel(ctx, area, control.text(), control.isEnabled());
    }
}
