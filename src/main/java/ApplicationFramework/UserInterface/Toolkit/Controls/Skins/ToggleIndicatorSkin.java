/*
 * Lays out a label by its own measurement and paints it with two colours from the theme: the base
 * paint from ArrowSkinPainter and a foreground that depends on whether the label is enabled.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class ToggleIndicatorSkin implements ControlPainter<LabelControl> {
    @Override
    public Size layout(LabelControl label, LayoutContext context, Constraints constraints) {
        return label.measure(context, constraints);
    }

    @Override
    public void render(LabelControl label, PaintContext2 canvas) {
        Theme theme = canvas.getTheme().toBuilder();
        // The foreground is the muted colour when enabled and the disabled foreground otherwise.
        // The base paint is the same one the status bar divider and toolbar separator use.
        label.paint(
            canvas,
            ArrowSkinPainter.resolveBasePaint(theme),
            theme.get(label.isEnabled()
                ? ThemeTokens.muted
                : ThemeTokens.disabledForeground));
    }
}
