/*
 * Measures and paints a single-label control from theme values. measure adds the theme's total
 * padding to the label's body-font text width, derives height by scaling the body font's line
 * height against the theme row height, and lets the constraints settle the final size. paint skips
 * empty geometry, derives a bevel state from the view's capacity and index, and hands all drawing
 * to ControlSkinPainter.paintLabel with the view's enabled, selected and picker-open flags and its
 * scale.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class AppKitTextBoxSkin implements ControlPainter<ControlView> {
    @Override
    public Size measure(ControlView view, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        Integer padding = theme.get(ThemeTokens.spacing);
        Font2 bodyFont = theme.get(ThemeTokens.bodyFont);
        // Width is summed in long so a large text width plus padding cannot overflow int; the
        // floor of 8 keeps an empty or very short label at least 8 wide before padding, so a text
        // width of 3 with padding 12 gives 20.
        long preferredWidth = Math.max(8, context.measureText(TextSource.of(view.getLabel()), bodyFont)) + (long) ControlSkinPainter.getTotalPadding(theme);
        long preferredHeight = ControlSkinPainter.getScaledValue(theme, context.getMetrics().lineHeight(bodyFont), rowHeight.intValue());
        return constraints.resolve(preferredWidth, preferredHeight);
    }

    @Override
    public void paint(ControlView view, PaintContext2 context) {
        Theme theme = context.getTheme().toBuilder();
        Rect rect = view.getGeometry();
        int x = rect.getX();
        int y = rect.getY();
        int width = rect.getWidth();
        int height = rect.getHeight();
        // Zero or negative extent leaves nothing to draw, so neither the bevel state nor the label
        // is computed.
        if (width <= 0 || height <= 0) {
            return;
        }
        boolean isFocused = view.isPickerOpen();
        boolean isEnabled = view.isEnabled();
        BevelState bevelState = BevelPainter.compute(view.getCapacity(), view.getIndex());
        ControlSkinPainter.paintLabel(context, rect, bevelState, TextSource.of(view.getLabel()), isEnabled, view.isSelected(), isFocused, view.getScale());
    }
}
