/*
 * Lays out a toolbar item by the presenter's measurement and paints it in three steps. A state set
 * and theme are resolved from selection, enabled, checked and pressed. SkinHelper2.resolveBorder
 * then paints the background and returns the content colour. The presenter draws its content in
 * that colour, and the outline comes last.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public final class ToolbarItemSkin implements ControlPainter<ToolbarItemPresenter> {
    @Override
    public Size layout(ToolbarItemPresenter presenter, LayoutContext context, Constraints constraints) {
        return presenter.measure(context, constraints);
    }

    @Override
    public void render(ToolbarItemPresenter presenter, PaintContext2 canvas) {
        Rect bounds = presenter.getGeometry();
        boolean enabled = presenter.isEnabled();
        // Checked comes from the appearance and is separate from selection, which is what the
        // state and outline treat as pressed.
        boolean checked = presenter.getAppearance().isChecked();
        // Press counts only when enabled.
        boolean active = enabled && presenter.isPressed();
        // Spacing is 0 when disabled or pressed; it goes both to theme resolution with HOVER and
        // to resolveBorder.
        float spacing = enabled && !active
            ? presenter.getSpacing()
            : 0f;
        boolean pressed = presenter.isSelected();
        ControlStateSet state = StateSkinHelper.resolveState(canvas, pressed, enabled, checked, active);
        Theme theme = canvas.resolveStyleWith(state, ControlState.HOVER, spacing);
        ArgbColor pressedState = SkinHelper2.resolveBorder(canvas, theme, bounds, enabled, checked, active, spacing);
        // Draws after the fill so the content covers it, in the content colour resolveBorder
        // returns.
        presenter.draw(canvas, pressedState);
        // The outline is drawn last, with the same flags used to build the state set.
        StateSkinHelper.paintOutline(canvas, theme, bounds, pressed, enabled, checked, active);
    }
}
