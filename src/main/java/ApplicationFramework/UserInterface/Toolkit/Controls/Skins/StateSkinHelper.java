package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * State painting shared by the toolbar and item state skins: the style states of an item, the
 * checked or hovered fill under its content and the outline over it.
 */
final class StateSkinHelper {
    /** Width of the focus and checked outlines. */
    private static final int OUTLINE_WIDTH = 2;

    private StateSkinHelper() {
    }

    /**
     * The style states of an item. FOCUSED is set only for an active item while focus is shown,
     * so callers can read focus from the result.
     */
    static ControlStateSet resolveState(PaintContext2 canvas, boolean pressed, boolean enabled, boolean checked,
                                        boolean active) {
        boolean focused = active && SkinPaintHelper.isReady(canvas);
        return ThemeStateKey.stateFlags(enabled, pressed, focused, checked);
    }

    /**
     * Paints the fill under the item: the selection colour when checked, otherwise the hover
     * tint at progress strength (nothing at 0). Returns whether the item is drawn as pressed,
     * that is whether the checked fill was painted.
     */
    static boolean paintCheckmark(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, boolean checked,
                                  boolean active, float progress) {
        if (bounds.isEmpty()) {
            return false;
        }
        int radius = theme.get(ThemeTokens.cornerRadius);
        if (checked) {
            ArgbColor fill = theme.get(ThemeTokens.selection);
            canvas.fillRoundRect(bounds, radius, enabled ? fill : ColorMath2.mix(fill,
                    theme.get(ThemeTokens.disabledSurface), 0.5F));
            return true;
        }
        if (enabled && progress > 0.0F) {
            ArgbColor text = theme.get(ThemeTokens.text);
            canvas.fillRoundRect(bounds, radius, ColorMath2.withAlpha(text, Math.round(0x1A * Math.min(1.0F, progress))));
        }
        return false;
    }

    /**
     * Paints the outline over the item: the accent focus ring for an active item while focus is
     * shown, else a border around a checked, enabled item.
     */
    static void paintOutline(PaintContext2 canvas, Theme theme, Rect bounds, boolean pressed, boolean enabled,
                             boolean checked, boolean active) {
        int radius = theme.get(ThemeTokens.cornerRadius);
        if (active && SkinPaintHelper.isReady(canvas)) {
            SkinPaintHelper.paintOutline(canvas, theme, bounds, radius, OUTLINE_WIDTH, false,
                    theme.get(ThemeTokens.accent));
        } else if (checked && enabled) {
            SkinPaintHelper.paintOutline(canvas, theme, bounds, radius, 1, false, theme.get(ThemeTokens.border));
        }
    }
}
