package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TextViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Helper functions for text-view background and border painting.
 */
final class ButtonBrushes {
    /**
     * Static helpers only, so there are no instances.
     */
    private ButtonBrushes() {
    }

    /**
     * Paints button surface background.
     *
     * @param target render target
     * @param theme active theme
     * @param bounds bounds used for the operation
     * @param hovered whether the item is hovered
     */
    static void drawBackground(PaintContext2 target,
                                      Theme theme,
                                      Rect bounds,
                                      boolean hovered) {
        ArgbColor brush = getBackgroundBrush(theme, hovered);
        // Fills the full rectangle with no clip or rounding.
        target.fillRectangle(bounds, brush);
    }

    /**
     * Resolves panel background fill color.
     *
     * @param theme active theme
     * @param hovered whether the item is hovered
     * @return resolved background brush color
     */
    static ArgbColor getBackgroundBrush(Theme theme, boolean hovered) {
        TextViewAppearance appearance = theme.get(ThemeTokens.textViewAppearance);
        // Hover picks the active brush and otherwise the idle brush. The normal and pressed
        // brushes are separate accessors.
        return hovered ? appearance.activeBrush() : appearance.idleBrush();
    }

    /**
     * Draws a border around the panel when it is both active and hovered.
     *
     * @param target render target
     * @param theme active theme
     * @param bounds bounds used for the operation
     * @param active whether the control is active
     * @param hovered whether the item is hovered
     */
    static void drawBorderWhenFocused(PaintContext2 target,
                                             Theme theme,
                                             Rect bounds,
                                             boolean active,
                                             boolean hovered) {
        // The line needs both flags, and either one false returns early.
        if (!active) {
            return;
        }
        if (!hovered) {
            return;
        }
        Rect content = SkinPainter.getContentBounds(theme, bounds);
        int inset = SkinPainter.getDefaultInset(theme);
        // This draws the same inset divider line used by the frame and by the focused button.
        SkinPainter.paintDividerLine(target, theme, content, inset);
    }

    /**
     * Returns the normal brush.
     *
     * @param theme active theme
     * @return resolved normal brush color
     */
    static ArgbColor getNormalBrush(Theme theme) {
        TextViewAppearance appearance = theme.get(ThemeTokens.textViewAppearance);
        return appearance.normalBrush();
    }

    /**
     * Returns the pressed brush.
     *
     * @param theme active theme
     * @return resolved pressed brush color
     */
    static ArgbColor getPressedBrush(Theme theme) {
        TextViewAppearance appearance = theme.get(ThemeTokens.textViewAppearance);
        return appearance.pressedBrush();
    }
}
