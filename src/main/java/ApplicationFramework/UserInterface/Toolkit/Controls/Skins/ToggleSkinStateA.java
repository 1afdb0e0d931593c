/*
 * Paints a check item in a menu, unless SkinStyle supplies a substitute painter, in which case
 * that painter does everything; sizing is always left to the view. The enabled, hovered, armed and
 * checked flags select a state theme, and every colour below is read from that theme. A highlight
 * is painted first, then the indicator box, then the check mark, then the label text. The box's
 * corner radius is capped so that small indicators keep their shape.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ToggleSkinStateA implements ControlPainter<CheckItemView> {
    @Override
    public Size layout(CheckItemView target, LayoutContext context, Constraints constraints) {
        return target.computeBounds(context, constraints);
    }

    @Override
    public void render(CheckItemView target, PaintContext2 canvas) {
        ControlPainter<CheckItemView> substitute = SkinStyle.forSettings(canvas).getCheckItemPainter();
        if (substitute != null) {
            substitute.render(target, canvas);
            return;
        }
        Rect region = target.getGeometry();
        boolean active = target.isEnabled();
        boolean hover = target.isHovered();
        boolean follow = target.isArmed();
        boolean focus = target.isChecked();
        // The local named focus holds isChecked, so the fourth state flag is the checked state.
        Theme theme = canvas.themeFor(ThemeStateKey.stateFlags(active, hover, follow, focus));
        // A disabled item never highlights, even while it is hovered or armed.
        boolean highlight = active && (hover || follow);
        if (highlight) {
            SelectionOverlayPainter.paintAll(canvas, theme, region);
        }
        Rect checkRegion = target.getIndicatorBounds(canvas);
        int dim = checkRegion.getWidth();
        Integer raw = theme.get(ThemeTokens.cornerRadius);
        // The radius is the themed corner radius capped at a third of the indicator width. For a
        // width of 16 the cap is 5, so a themed radius of 8 becomes 5 and a themed radius of 3
        // stays 3. The outer max keeps the cap at 0 or more if the width is negative.
        int ceiling = Math.max(0, dim / 3);
        int radius = Math.min(raw.intValue(), ceiling);
        CheckBoxPainter.paintBox(canvas, theme, checkRegion, radius, active, focus, 0.0f);
        if (focus) {
            ArgbColor color = CheckBoxPainter.markColor(theme, active, true);
            // The mark is drawn only when the item is checked; unchecked items show the empty box
            // alone.
            TriState.CHECKED.draw(canvas, checkRegion, radius, color);
        }
        ArgbColor label = theme.get(ThemeTokens.text);
        // Disabled takes precedence over highlight, and the plain text colour is used only for
        // enabled items that are not highlighted.
        if (!active) {
            label = theme.get(ThemeTokens.disabledForeground);
        } else if (highlight) {
            label = theme.get(ThemeTokens.accentForeground);
        }
        target.paintText(canvas, label);
    }
}
