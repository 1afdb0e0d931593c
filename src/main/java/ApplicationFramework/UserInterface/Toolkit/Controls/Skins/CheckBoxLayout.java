/*
 * Supplies check-box metrics to the skin layout. Fonts and gap come from theme tokens, and label
 * width and indent both scale 19. The track height is the unscaled 13-pixel icon size, while
 * computeBounds uses the theme-scaled size.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Layout metrics for CheckBox controls.
 */
final class CheckBoxLayout extends SkinLayout {
    private static final int ICON_SIZE = 13;
    private static final int ICON_GAP = 6;

    @Override
    int getTrackHeight() {
        return ICON_SIZE;
    }

    @Override
    public Font2 getTextFont(Theme theme) {
        return theme.get(ThemeTokens.bodyFont);
    }

    @Override
    public long getLabelWidth(Theme theme) {
        return ThemeMetrics.scale(theme, 19);
    }

    @Override
    public Font2 getValueFont(Theme theme) {
        return theme.get(ThemeTokens.detailFont);
    }

    @Override
    public int getGap(Theme theme) {
        return theme.get(ThemeTokens.spacing).intValue();
    }

    /** Places the icon at the left edge, vertically centred in the allocated area. */
    @Override
    public Rect computeBounds(Theme theme, Rect allocated) {
        int size = ThemeMetrics.scale(theme, ICON_SIZE);
        int x = allocated.getX();
        int y = allocated.getY();
        int height = allocated.getHeight();
        // Clamping only the height keeps the icon inside a short area. The width stays at the full
        // scaled size, so a clamped icon is wider than tall.
        int iconHeight = Math.min(size, height);
        // Example: area height 20 and icon height 13 give top = y + 3, since (20 − 13) / 2 = 3.
        // When the icon is clamped, top is y.
        int top = y + (height - iconHeight) / 2;
        return new Rect(x, top, size, iconHeight);
    }

    @Override
    public int getIndent(Theme theme) {
        return ThemeMetrics.scale(theme, 19);
    }
}
