/*
 * Lays out and paints an ItemStateView. Layout goes through ComboBoxSkin.computeSize with the
 * flags true and false. Render resolves a state set and a theme, then draws a checkmark, the text
 * and an outline, in that order. The checkmark result feeds the text drawing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemStateView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public final class ItemStateSkin implements ControlPainter<ItemStateView> {
    @Override
    public Size layout(ItemStateView item, LayoutContext context, Constraints constraints) {
        return ComboBoxSkin.computeSize(item, context, constraints, true, false);
    }

    @Override
    public void render(ItemStateView item, PaintContext2 canvas) {
        Rect bounds = item.getGeometry();
        boolean enabled = item.isEnabled();
        // Emphasis counts only when enabled.
        boolean emphasized = enabled && item.isEmphasized();
        // Opacity is 0 when disabled or emphasized and the item's own opacity otherwise; it goes
        // to theme resolution with HOVER, the checkmark and the text.
        float opacity = enabled && !emphasized
            ? item.getOpacity()
            : 0f;
        // Selection is what the state and outline treat as pressed.
        boolean pressed = item.isSelected();
        ControlStateSet state = StateSkinHelper.resolveState(canvas, pressed, enabled, false, emphasized);
        Theme theme = canvas.resolveStyleWith(state, ControlState.HOVER, opacity);
        // drawText needs the boolean paintCheckmark returns, so the checkmark has to be painted
        // first.
        boolean pressedState = StateSkinHelper.paintCheckmark(canvas, theme, bounds, enabled, false, emphasized, opacity);
        ComboBoxSkin.drawText(item, canvas, theme, bounds, pressedState, enabled, opacity, true);
        // The outline is drawn last and uses the selection flag rather than the checkmark result.
        StateSkinHelper.paintOutline(canvas, theme, bounds, pressed, enabled, false, emphasized);
    }
}
