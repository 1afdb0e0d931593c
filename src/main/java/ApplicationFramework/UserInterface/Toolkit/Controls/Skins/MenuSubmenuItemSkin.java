/*
 * Measures a submenu item by its own measure. Paint first defers to a painter supplied by
 * SkinStyle for the canvas settings. Otherwise it draws a selection overlay when the item is
 * enabled and either highlighted or selected/collapsible, then renders the item with a
 * state-dependent foreground plus a tint from SelectionTints.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class MenuSubmenuItemSkin implements ControlPainter<MenuSubmenuItemPeer> {
    @Override
    public Size measure(MenuSubmenuItemPeer menu, LayoutContext layout, Constraints constraints) {
        return menu.measure(layout, constraints);
    }

    @Override
    public void paint(MenuSubmenuItemPeer menu, PaintContext2 canvas) {
        // A painter supplied by the current style takes precedence over the default rendering.
        ControlPainter<MenuSubmenuItemPeer> painter =
            SkinStyle.forSettings(canvas).getMenuSubmenuItemPainter();
        if (painter != null) {
            painter.paint(menu, canvas);
            return;
        }

        Rect rect = menu.getGeometry();
        boolean enabled = menu.isEnabled();
        boolean active = menu.isHighlighted();
        // Being collapsible counts the same as being selected for styling.
        boolean activeOrSelected = menu.isSelected() || menu.canCollapse();
        Theme theme = canvas.resolveStyle(
            ThemeStateKey.stateFlags(enabled, active, activeOrSelected));

        // Accent requires the item to be enabled, so a disabled highlighted item gets no overlay.
        boolean accent = enabled && (active || activeOrSelected);
        if (accent) {
            SelectionOverlayPainter.paintAll(canvas, theme, rect);
        }

        ArgbColor fg = theme.get(ThemeTokens.text);
        // Inactive means enabled but not accented; only this case is passed to the tint helper as
        // inactive.
        boolean inactive = enabled && !accent;
        // Precedence: a disabled item uses the disabled color even if highlighted; an accented
        // item uses the accent foreground; otherwise the plain text color stays.
        if (!enabled) {
            fg = theme.get(ThemeTokens.disabledForeground);
        } else if (accent) {
            fg = theme.get(ThemeTokens.accentForeground);
        }
        menu.renderWithIcons(canvas, fg, SelectionTints.tintIfSelected(theme, fg, inactive));
    }
}
