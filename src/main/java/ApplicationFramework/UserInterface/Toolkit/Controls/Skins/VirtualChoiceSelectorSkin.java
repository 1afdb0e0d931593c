/*
 * Sizes a choice selector from theme tokens and the given constraints. Painting is handed whole to
 * ControlSkinPainter.paintLabel, together with the view's geometry, text source, state flags and
 * progress.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ChoiceSelectorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class VirtualChoiceSelectorSkin implements ControlPainter<ChoiceSelectorView>
{

    @Override
    public Size measure(ChoiceSelectorView view, LayoutContext ctx, Constraints constraints) {
        Theme theme = ctx.getTheme();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        int textHeight = ctx.getTextMeasurer().measureLineHeight(font);
        Integer spacing = theme.get(ThemeTokens.spacing);
        SizeRange widthRange = constraints.getWidthRange();
        // The width range's minimum is kept only when the range is fixed; otherwise the theme's
        // preferred choice selector width replaces it.
        long width = widthRange.getMinimum();
        if (!widthRange.isFixed())
        {
            width = theme.get(ThemeTokens.fixedChoiceSelectorPreferredWidth);
        }
        // Height is the body font's line height plus the spacing token above and below, computed
        // in long, then passed to getScaledValue with the line height: a line of 16 and a spacing
        // of 4 give 24.
        return constraints.resolveSize(width,
                ControlSkinPainter.getScaledValue(theme, textHeight, (textHeight + spacing * 2L)));
    }

    @Override
    public void paint(ChoiceSelectorView view, PaintContext2 ui) {
        Rect bounds = view.getGeometry();
        boolean enabled = view.isEnabled();
        boolean selected = view.isSelected();
        boolean focused = view.isFocused();
        boolean hovered = view.isHovered();
        ControlSkinPainter.paintLabel(ui, bounds, view.textSource(), enabled, selected, focused, hovered, view.progress());
    }
}
