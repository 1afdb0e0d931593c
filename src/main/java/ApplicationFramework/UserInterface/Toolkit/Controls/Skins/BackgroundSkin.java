/*
 * Sizes and paints a badge control. measure takes its width from the badge text and its height
 * from the shared track size. paint draws the text label with the badge font, the control's
 * severity and its enabled state. Both read fonts and metrics from the theme, but only paint
 * resolves the theme first.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class BackgroundSkin extends BadgeStrategy {
    BackgroundSkin() {
    }

    @Override
    Size measure(BadgeControl badgeControl, LayoutContext layoutContext, Constraints constraints) {
        Theme theme = layoutContext.getTheme();
        SizeRange range = constraints.getWidth();
        long minimumWidth = range.getMinimum();
        // A fixed width range keeps its minimum as the width; otherwise the width is the text
        // measured in the badge font, plus the theme padding added by SkinUtils.
        if (!range.isFixed()) {
            Font2 badgeFont = theme.get(ThemeTokens.BADGE_FONT);
            minimumWidth = SkinUtils.getPaddedSize(theme, layoutContext.measureText(badgeControl.text(), badgeFont));
        }
        // The requested height is always the theme's track size, whatever the text; toSize maps
        // both values into the constraints.
        return constraints.toSize(minimumWidth, SkinUtils.getTrackSize(theme));
    }

    @Override
    void paint(BadgeControl badgeControl, PaintContext2 paintContext, Rect rect) {
        Theme colors = paintContext.getTheme().resolve();
        boolean isActive = badgeControl.isEnabled();
        Font2 badgeFont = colors.get(ThemeTokens.BADGE_FONT);
        Bitmap bitmap = paintContext.bitmapFor(badgeControl.text());
        int size = paintContext.measureLayout(bitmap, badgeFont);
        SkinUtils.drawLabel(paintContext, colors, rect, badgeControl.severity(), bitmap, size, badgeFont, isActive);
    }
}
