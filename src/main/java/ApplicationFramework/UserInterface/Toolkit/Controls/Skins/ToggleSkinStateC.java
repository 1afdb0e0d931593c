/*
 * Paints an edit item in a menu, unless SkinStyle supplies a substitute painter that takes over
 * the whole render. The enabled, hovered and armed flags select a state theme. An enabled item
 * that is hovered or armed gets the selection overlay before its text. The text colour is
 * disabledForeground, then accentForeground for a highlight, then the plain text token. Sizing is
 * left entirely to the view.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ToggleSkinStateC implements ControlPainter<EditItemView> {
    @Override
    public Size layout(EditItemView target, LayoutContext context, Constraints constraints) {
        return target.computeBounds(context, constraints);
    }

    @Override
    public void render(EditItemView target, PaintContext2 canvas) {
        ControlPainter<EditItemView> substitute = SkinStyle.forSettings(canvas).getEditItemPainter();
        if (substitute != null) {
            substitute.render(target, canvas);
            return;
        }
        Rect region = target.getGeometry();
        boolean active = target.isEnabled();
        boolean hover = target.isHovered();
        boolean follow = target.isArmed();
        Theme theme = canvas.themeFor(ThemeStateKey.stateFlags(active, hover, follow));
        // Requiring enabled means a disabled item shows no overlay even when it is hovered or
        // armed.
        boolean highlight = active && (hover || follow);
        if (highlight) {
            SelectionOverlayPainter.paintAll(canvas, theme, region);
        }
        ArgbColor text;
        // Disabled is tested before highlight, although highlight already implies enabled, so the
        // two branches never overlap.
        if (!active) {
            text = theme.get(ThemeTokens.disabledForeground);
        } else if (highlight) {
            text = theme.get(ThemeTokens.accentForeground);
        } else {
            text = theme.get(ThemeTokens.text);
        }
        target.paintText(canvas, text);
    }
}
