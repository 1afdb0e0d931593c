package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ItemStateView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Sizing and label drawing shared by the ItemStateView skins (ItemStateSkin, WidgetSkin,
 * ToggleButtonSkin).
 */
final class ComboBoxSkin {
    private ComboBoxSkin() {
    }

    /**
     * The label width in the body font plus the toolbar item padding on both sides, and the
     * larger of the toolbar item height and the line height plus padding. withMark reserves a
     * square of the line height before the label for the check mark; padded adds the item
     * spacing on both sides.
     */
    static Size computeSize(ItemStateView item, LayoutContext context, Constraints constraints, boolean withMark,
                            boolean padded) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int padding = theme.get(ThemeTokens.toolbarCommandItemPadding);
        int lineHeight = context.getTextMeasurer().lineHeight(font);
        long width = context.measureText(pickTextFormat(item), font) + 2L * padding;
        if (withMark) {
            width += lineHeight + padding;
        }
        if (padded) {
            width += 2L * theme.get(ThemeTokens.toolbarItemSpacing);
        }
        long height = Math.max(theme.get(ThemeTokens.toolbarCommandItemHeight), lineHeight + 2L * padding);
        return constraints.constrain(width, height);
    }

    /** The text the item shows: its selection's text, or its label when it has no choices. */
    static TextSource pickTextFormat(ItemStateView item) {
        return item.isEnabled() ? item.getSelectionText() : item.getLabel();
    }

    /**
     * Draws the label in the body font, vertically centred, either centred or after the padding.
     * Disabled labels use the disabled foreground; pressed ones the selection foreground; others
     * the text colour, faded towards the muted colour as opacity drops below 1 for a hovered blend.
     */
    static void drawText(ItemStateView item, PaintContext2 canvas, Theme theme, Rect bounds, boolean pressed,
                         boolean enabled, float opacity, boolean centered) {
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextSource text = pickTextFormat(item);
        ArgbColor color;
        if (!enabled) {
            color = theme.get(ThemeTokens.disabledForeground);
        } else if (pressed) {
            color = theme.get(ThemeTokens.selectionForeground);
        } else {
            color = ColorMath2.mix(theme.get(ThemeTokens.text), theme.get(ThemeTokens.muted),
                    Math.max(0.0F, Math.min(1.0F, opacity)));
        }
        int padding = theme.get(ThemeTokens.toolbarCommandItemPadding);
        int textWidth = canvas.measureText(text, font);
        int x = centered ? bounds.getX() + (bounds.getWidth() - textWidth) / 2 : bounds.getX() + padding;
        int ascent = canvas.getTextMeasurer().measureLineHeight(font);
        int descent = canvas.getTextMeasurer().measureBaseline(font);
        int baseline = bounds.getY() + (bounds.getHeight() - ascent - descent) / 2 + ascent;
        canvas.drawText(text, x, baseline, font, color);
    }
}
