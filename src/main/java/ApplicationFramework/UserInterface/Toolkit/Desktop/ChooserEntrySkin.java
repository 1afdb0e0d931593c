/*
 * Sizes and draws one chooser row. measure adds the label width, four spacing units, the icon and
 * the gap, caps the sum at the theme's 200 dimension and takes the theme's row height. paint lays
 * out the same parts in that order: a hover or press fill, a selection outline, the icon, then the
 * label clipped to the width left over. Both methods read padding, icon and gap from the theme, so
 * changing one method's arithmetic without the other makes the measured width stop matching the
 * painted layout.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkState;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.HyperlinkSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ColorMixer;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinPaintHelper;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The row skin of a chooser entry: an icon followed by its label, over a
 * rounded hover and press decoration.
 */
final class ChooserEntrySkin extends HyperlinkSkin {

    /**
     * The icon content drawn into the square icon box on each paint.
     */
    private final ImageSource control;

    /**
     * The inset between the row's edge and the icon, in spacing units.
     */
    private static final int PADDING = 2;

    /**
     * A skin bound to its entry control.
     *
     * @param control the entry control supplying the icon content
     */
    ChooserEntrySkin(ImageSource control) {
        this.control = control;
    }

    @Override
    public Size measure(HyperlinkState state, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int width = context.measureText(state.getText(), font);
        int icon = ThemeMetrics.dimension(theme, 16);
        int gap = ThemeMetrics.dimension(theme, 4);
        // Four spacing units match the two-unit PADDING on each side used by paint. With spacing 4
        // and dimensions of 16 and 4, a label 80 wide gives 80 + 16 + 16 + 4 = 116.
        width += 4 * theme.get(ThemeTokens.spacing) + icon + gap;
        // A long label cannot widen the row past the cap; paint clips the text to whatever width
        // remains.
        width = Math.min(width, ThemeMetrics.dimension(theme, 200));
        return constraints.constrain(width, theme.get(ThemeTokens.rowHeight));
    }

    @Override
    public void paint(HyperlinkState state, PaintContext2 context) {
        Theme theme = context.getTheme().toBuilder();
        Rect bounds = state.getGeometry();
        boolean enabled = state.isEnabled();
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        // Disabled rows get no hover or press fill.
        if (enabled && (state.isHovered() || state.isPressed())) {
            ArgbColor base = theme.get(ThemeTokens.surface);
            ArgbColor accent = theme.get(ThemeTokens.selection);
            // A press mixes a quarter of the selection colour into the surface; a hover uses
            // ColorMixer's blend instead.
            ArgbColor color = state.isPressed()
                ? ColorMath2.mix(base, accent, 0.25f) : ColorMixer.blend(base, accent);
            context.fillRoundRect(bounds, radius, color);
        }
        // The outline is drawn whether or not the row is enabled.
        if (state.isSelected()) {
            SkinPaintHelper.paintOutline(context, bounds, radius, 1, false);
        }
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 measurer = context.getTextMeasurer();
        int ascent = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        int height = bounds.getHeight();
        int pad = PADDING * theme.get(ThemeTokens.spacing);
        int icon = ThemeMetrics.dimension(theme, 16);
        int gap = ThemeMetrics.dimension(theme, 4);
        int iconX = bounds.getX() + pad;
        // Centres the icon vertically: a row 24 high with a 16 icon puts it 4 below the top.
        int iconY = bounds.getY() + (height - icon) / 2;
        Rect iconBox = new Rect(iconX, iconY, icon, icon);
        // A disabled icon is drawn at 40 percent opacity.
        float opacity = enabled ? 1f : 0.4f;
        context.drawContent(control, iconBox, opacity);
        // Centres the line height in the row, never above the top, then adds the baseline offset.
        // Height 24, line height 16 and baseline 12 give y + 4 + 12 = y + 16.
        int textY = bounds.getY() + Math.max(0, (height - ascent) / 2) + descent;
        TextSource text = state.getText();
        int textX = iconX + icon + gap;
        // Subtracts both paddings, the icon and the gap, and clamps at zero so a very narrow row
        // never passes a negative width.
        int textWidth = Math.max(0, bounds.getWidth() - 2 * pad - icon - gap);
        context.drawTextInBox(text, textX, textY, font,
            theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground), textWidth);
    }
}
