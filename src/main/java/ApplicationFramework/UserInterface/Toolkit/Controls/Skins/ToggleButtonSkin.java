/*
 * Lays out and paints item state views. Layout delegates to ComboBoxSkin.computeSize with fixed
 * flags, false and true. Render gathers the view's state, resolves a theme blended toward hover by
 * the view's opacity, and passes everything to ToggleButtonSkin3.paintLayered.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemStateView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ToggleButtonSkin
   implements ControlPainter<ItemStateView> {
    @Override
    public Size layout(ItemStateView itemStateView, LayoutContext layoutContext, Constraints constraints) {
        return ComboBoxSkin.computeSize(itemStateView, layoutContext, constraints, false, true);
    }

    @Override
    public void render(ItemStateView itemStateView, PaintContext2 canvas) {
        Rect rect = itemStateView.getGeometry();
        boolean enabled = itemStateView.isEnabled();
        boolean active = enabled && itemStateView.isActive();
        // The hover blend factor is the view's opacity only while enabled and not active;
        // otherwise it is 0, so active or disabled views show no hover blend.
        float opacity = enabled && !active ? itemStateView.getOpacity() : 0.0f;
        boolean selected = itemStateView.isSelected();
        // The borderless argument is fixed at false here, unlike the checked route in
        // PressableButtonSkin.
        Theme theme = canvas.resolveStyleWith(SkinHelper2.resolveState(canvas, selected, enabled, false, active), ControlState.HOVER, opacity);
        // The variable named font holds a TextSource picked by ComboBoxSkin, and it is passed on
        // as the text to paint.
        TextSource font = ComboBoxSkin.pickTextFormat(itemStateView);
        boolean nonInteractive = !itemStateView.isInteractive();
        boolean hovered = itemStateView.isHovered();
        ToggleButtonSkin3.paintLayered(canvas, theme, rect, font, nonInteractive, enabled, selected, active, hovered, opacity);
    }
}
