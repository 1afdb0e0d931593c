/*
 * Sizes and paints a widget host by reusing ComboBoxSkin's size computation and text format. The
 * label itself is drawn through ControlSkinPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemStateView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Default widget host surface painter.
 */
final class WidgetSkin implements ControlPainter<ItemStateView> {
    /**
     * Creates widget skin.
     */
    WidgetSkin() {
    }

    /** Measures the widget host. */
    @Override
    public Size layout(final ItemStateView input,
                       final LayoutContext ctx,
                       final Constraints hints) {
        // The two flags are passed to ComboBoxSkin as false and true.
        return ComboBoxSkin.computeSize(input, ctx, hints, false, true);
    }

    /** Renders the widget label for its current state. */
    @Override
    public void render(final ItemStateView item,
                       final PaintContext2 target) {
        Rect bounds = item.getGeometry();
        boolean enabled = item.isEnabled();
        // A disabled widget never counts as activated, even with its popup open. Opacity is the
        // item's value only when the widget is enabled and not activated; otherwise it is 0.
        boolean activated = enabled && item.isPopupOpen();
        float opacity = enabled && !activated ? item.getOpacity() : 0f;
        boolean mouseDown = item.isPressed();
        ControlSkinPainter.paintLabel(
                target,
                bounds,
                ComboBoxSkin.pickTextFormat(item),
                enabled,
                mouseDown,
                activated,
                item.isHovered(),
                opacity);
    }

}
