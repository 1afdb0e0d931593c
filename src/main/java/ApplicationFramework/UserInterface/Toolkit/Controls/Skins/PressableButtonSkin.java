/*
 * Lays out and paints toolbar item presenters. Highlighted items are sized from their text alone;
 * the rest are sized by the presenter's own measure. Render resolves a hover-blended theme from
 * the item's state, then takes one of two routes. Checked items draw with a border and then an
 * outline, and return early. Other items draw with a fill and then focus, wrapped in a dimmed
 * composite surface when they are highlighted but disabled.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class PressableButtonSkin
   implements ControlPainter<ToolbarItemPresenter> {
    @Override
    public Size layout(ToolbarItemPresenter toolbarItemPresenter, LayoutContext layoutContext, Constraints constraints) {
        if (toolbarItemPresenter.isHighlighted()) {
            return SkinHelper2.computeTextSize(toolbarItemPresenter.getText(), layoutContext, constraints);
        }
        return toolbarItemPresenter.measure(layoutContext, constraints);
    }

    @Override
    public void render(ToolbarItemPresenter toolbarItemPresenter, PaintContext2 canvas) {
        Rect rect = toolbarItemPresenter.getGeometry();
        boolean enabled = toolbarItemPresenter.isEnabled();
        boolean borderless = toolbarItemPresenter.state().isChecked();
        boolean active = enabled && toolbarItemPresenter.isPressed();
        // The hover blend factor comes from getSpacing only for enabled, unpressed items; pressed
        // or disabled items use 0, so they show no hover blend.
        float progress = enabled && !active ? toolbarItemPresenter.getSpacing() : 0.0f;
        boolean selected = toolbarItemPresenter.isSelected();
        Theme theme = canvas.resolveStyleWith(SkinHelper2.resolveState(canvas, selected, enabled, borderless, active), ControlState.HOVER, progress);
        // The checked route never opens a composite, so it returns without needing a popSurface.
        if (borderless) {
            toolbarItemPresenter.draw(canvas, SkinHelper2.resolveBorder(canvas, theme, rect, enabled, borderless, active, progress));
            SkinHelper2.paintOutline(canvas, theme, rect, selected, enabled, borderless, active);
            return;
        }
        boolean highlighted = toolbarItemPresenter.isHighlighted();
        // a disabled highlighted item is drawn into a dimmed composite surface
        boolean composite = highlighted && !enabled;
        if (composite) {
            // The surface opacity comes from styleOpacity with both flags false.
            canvas.beginComposite(rect, 1.0f, 0.0, SkinPainting2.styleOpacity(theme, false, false));
        }
        try {
            toolbarItemPresenter.draw(canvas, SkinHelper2.resolveFill(canvas, theme, rect, enabled, active, highlighted, progress));
            SkinHelper2.paintFocus(canvas, theme, rect, selected, enabled);
        }
        finally {
            // This popSurface pairs with the beginComposite above, under the same condition, so
            // the surface stack stays balanced even if drawing throws.
            if (composite) {
                canvas.popSurface();
            }
        }
    }
}
