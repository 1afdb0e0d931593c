/*
 * Paints a command item in a menu, adding a busy state taken from whether its command is running;
 * a SkinStyle substitute replaces all of this when present. A running command counts as enabled
 * when the state theme is chosen, so a disabled but running item is themed as enabled. The
 * background is the highlight overlay when highlighted, otherwise a busySurface fill while
 * running, otherwise nothing. The text colour is busyForeground while running, even over a
 * highlight, then disabledForeground, accentForeground or text, in that order of precedence.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ToggleSkinStateB implements ControlPainter<CommandItemView> {
    @Override
    public Size layout(CommandItemView control, LayoutContext context, Constraints constraints) {
        return control.computeBounds(context, constraints);
    }

    @Override
    public void render(CommandItemView view, PaintContext2 canvas) {
        ControlPainter<CommandItemView> commandHook = SkinStyle.forSettings(canvas).getCommandItemPainter();
        if (commandHook != null) {
            commandHook.render(view, canvas);
            return;
        }
        Rect region = view.getGeometry();
        boolean enabledState = view.isEnabled();
        boolean running = view.getCommand().isRunning();
        boolean hovered = view.isHovered();
        boolean selected = view.isArmed();
        // Only three flags build the theme key here, with no checked state, and the first flag is
        // enabled OR running.
        Theme theme = canvas.themeFor(ThemeStateKey.stateFlags(enabledState || running, hovered, selected));
        boolean focused = view.isFocused();
        // Focus can stand in for enabled, so a focused but disabled item still highlights when it
        // is hovered or armed.
        boolean highlight = (enabledState || focused) && (hovered || selected);
        if (highlight) {
            SelectionOverlayPainter.paintAll(canvas, theme, region);
        } else if (running) {
            canvas.fillRect(region, theme.get(ThemeTokens.busySurface));
        }
        ArgbColor text;
        // For example, a running item that is hovered gets the highlight overlay behind
        // busyForeground text.
        if (running) {
            text = theme.get(ThemeTokens.busyForeground);
        } else if (!enabledState) {
            text = theme.get(ThemeTokens.disabledForeground);
        } else if (highlight) {
            text = theme.get(ThemeTokens.accentForeground);
        } else {
            text = theme.get(ThemeTokens.text);
        }
        view.paintText(canvas, text);
    }
}
