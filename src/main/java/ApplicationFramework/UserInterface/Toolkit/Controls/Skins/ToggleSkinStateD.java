/*
 * Paints a radio item in a menu, unless SkinStyle supplies a substitute painter. Sizing comes from
 * the view's own hitTest. The enabled, hovered, armed and checked flags select a state theme. The
 * item draws an optional highlight, then a round indicator filled through RadioButtonSkin using
 * the theme's gradientSheenAppearance border. When the item is checked and large enough, an inner
 * dot is also drawn. The label colour follows the same disabled, highlight and plain precedence as
 * the other menu items.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ToggleSkinStateD implements ControlPainter<ContextMenuRadioItemView> {
    @Override
    public Size layout(ContextMenuRadioItemView target, LayoutContext context, Constraints constraints) {
        return target.hitTest(context, constraints);
    }

    @Override
    public void render(ContextMenuRadioItemView target, PaintContext2 canvas) {
        ControlPainter<ContextMenuRadioItemView> substitute = SkinStyle.forSettings(canvas).getRadioItemPainter();
        if (substitute != null) {
            substitute.render(target, canvas);
            return;
        }
        Rect region = target.getGeometry();
        boolean active = target.isEnabled();
        boolean hover = target.isHovered();
        boolean follow = target.isArmed();
        boolean focus = target.isChecked();
        // The local named focus holds isChecked, so the checked state is part of the theme key.
        Theme theme = canvas.themeFor(ThemeStateKey.stateFlags(active, hover, follow, focus));
        boolean highlight = active && (hover || follow);
        if (highlight) {
            SelectionOverlayPainter.paintAll(canvas, theme, region);
        }
        Rect markRegion = target.getIndicatorBounds(canvas);
        int dim = markRegion.getWidth();
        // A radius of half the indicator width makes the corners fully round.
        int radius = Math.max(0, dim / 2);
        // The same border value is passed to both the outer fill and the inner dot, so the two are
        // drawn with the same sheen.
        Border gradient = theme.get(ThemeTokens.gradientSheenAppearance);
        RadioButtonSkin.paintFill(canvas, theme, markRegion, radius, gradient, active, focus, true, 0.0f);
        // The dot is drawn only when the item is checked and the indicator is wider than 4; at 4
        // or below only the outer fill appears.
        if (focus && dim > 4) {
            // The inset is a quarter of the width but never less than 2. For example, a width of
            // 16 gives an inset of 4, and a width of 6 gives 6 / 4 = 1, which is raised to 2.
            int inset = Math.max(2, dim / 4);
            Rect inner = RadioButtonSkin.insetRect(markRegion, inset);
            int innerRadius = Math.max(0, inner.getWidth() / 2);
            ArgbColor color =
                active ? theme.get(ThemeTokens.accent) : theme.get(ThemeTokens.disabledForeground);
            RadioButtonSkin.paintOverlay(canvas, theme, inner, innerRadius, gradient, color, active, 0.0f);
        }
        ArgbColor label = theme.get(ThemeTokens.text);
        if (!active) {
            label = theme.get(ThemeTokens.disabledForeground);
        } else if (highlight) {
            label = theme.get(ThemeTokens.accentForeground);
        }
        target.paintText(canvas, label);
    }
}
