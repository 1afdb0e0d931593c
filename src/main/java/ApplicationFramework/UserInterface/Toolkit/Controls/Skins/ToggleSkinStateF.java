/*
 * Paints a control delegate as a menu-style row, unless SkinStyle returns a substitute painter
 * that takes over the render. An enabled delegate that is hovered, armed or expanded gets the
 * selection overlay and the accentForeground colour. A disabled delegate gets disabledForeground,
 * and any other gets the plain text token. Sizing is left to the delegate.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ToggleSkinStateF implements ControlPainter<ControlDelegate> {
    @Override
    public Size layout(ControlDelegate delegate, LayoutContext context, Constraints constraints) {
        return delegate.computeBounds(context, constraints);
    }

    @Override
    public void render(ControlDelegate delegate, PaintContext2 canvas) {
        ControlPainter<ControlDelegate> substitute = SkinStyle.forSettings(canvas).getDelegatePainter();
        if (substitute != null) {
            substitute.render(delegate, canvas);
            return;
        }
        Rect region = delegate.getGeometry();
        boolean active = delegate.isEnabled();
        boolean hover = delegate.isHovered();
        // Expanded counts like armed, so an enabled, expanded delegate stays highlighted even when
        // it is not hovered, and expansion also feeds the state theme.
        boolean follow = delegate.isArmed() || delegate.isExpanded();
        Theme theme = canvas.themeFor(ThemeStateKey.stateFlags(active, hover, follow));
        boolean highlight = active && (hover || follow);
        if (highlight) {
            SelectionOverlayPainter.paintAll(canvas, theme, region);
        }
        ArgbColor text = theme.get(ThemeTokens.text);
        // Only enabled delegates can highlight, so the disabled check can come first without
        // hiding a highlight.
        if (!active) {
            text = theme.get(ThemeTokens.disabledForeground);
        } else if (highlight) {
            text = theme.get(ThemeTokens.accentForeground);
        }
        // The one chosen colour is passed as both paint arguments, so both parts drawn by
        // applyPaint share the same colour.
        delegate.applyPaint(canvas, text, text);
    }
}
