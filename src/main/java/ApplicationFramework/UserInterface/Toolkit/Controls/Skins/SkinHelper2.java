package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * State painting for the toggle and toolbar button skins. States and outlines are those of
 * {@link StateSkinHelper}; this adds the content colour, a paint-result form of the checked fill
 * and text-only sizing.
 */
final class SkinHelper2 {
    private SkinHelper2() {
    }

    static ControlStateSet resolveState(PaintContext2 canvas, boolean pressed, boolean enabled, boolean checked,
                                        boolean active) {
        return StateSkinHelper.resolveState(canvas, pressed, enabled, checked, active);
    }

    static void paintOutline(PaintContext2 canvas, Theme theme, Rect bounds, boolean pressed, boolean enabled,
                             boolean checked, boolean active) {
        StateSkinHelper.paintOutline(canvas, theme, bounds, pressed, enabled, checked, active);
    }

    /** The focus ring alone: an enabled item takes it while focus is shown, as an active item does. */
    static void paintFocus(PaintContext2 canvas, Theme theme, Rect bounds, boolean pressed, boolean enabled) {
        StateSkinHelper.paintOutline(canvas, theme, bounds, pressed, enabled, false, enabled);
    }

    /**
     * Paints the checked or hover fill and returns the colour that was laid down: the selection
     * colour when checked, otherwise the surface.
     */
    static ArgbColor paintCheckmark(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled,
                                    boolean checked, boolean active, float progress) {
        boolean filled = StateSkinHelper.paintCheckmark(canvas, theme, bounds, enabled, checked, active, progress);
        return filled ? theme.get(ThemeTokens.selection) : theme.get(ThemeTokens.surface);
    }

    /**
     * Paints the item's fill and returns the colour its content is drawn in: disabled foreground,
     * selection foreground on a checked fill, else the text colour.
     */
    static ArgbColor resolveBorder(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean checked,
                                   boolean active, float progress) {
        boolean filled = StateSkinHelper.paintCheckmark(canvas, theme, bounds, enabled, checked, active, progress);
        if (!enabled) {
            return theme.get(ThemeTokens.disabledForeground);
        }
        return filled ? theme.get(ThemeTokens.selectionForeground) : theme.get(ThemeTokens.text);
    }

    static ArgbColor resolveFill(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean checked,
                                 boolean active, float progress) {
        return resolveBorder(canvas, theme, bounds, enabled, checked, active, progress);
    }

    /**
     * The size of a text-only item: the text in the body font plus the toolbar item padding on
     * each side, at least the toolbar item height tall.
     */
    static Size computeTextSize(TextSource text, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int padding = theme.get(ThemeTokens.toolbarCommandItemPadding);
        long width = context.measureText(text, font) + 2L * padding;
        long height = Math.max(theme.get(ThemeTokens.toolbarCommandItemHeight),
                context.getTextMeasurer().lineHeight(font) + 2L * padding);
        return constraints.constrain(width, height);
    }
}
