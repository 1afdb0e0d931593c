/*
 * Sizes and paints a control as a drop-down face with no label, followed by a progress bevel
 * inside it. layout adds the drop-down skin's preferred height to the measured label height and
 * pairs it with a height scaled from the font's line height and the theme's selector height.
 * render paints the face through the shared DropDownSkin, then shrinks the bounds by padding,
 * border and an arrow zone on the right, and hands the result to BevelPainter with a span computed
 * from the model's capacity and index.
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
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class MenuItemSkin implements ControlPainter<ControlView> {

    private static final int PADDING = 6;
    private static final int ARROW_ZONE = 20;
    private static final int BORDER_WIDTH = 1;
    private static final int FOCUS_WIDTH = 2;
    private static final TextSource EMPTY_TEXT = TextSource.of("");

    /**
     * One DropDownSkin instance serves both the layout measurement and the face painting.
     */
    private final DropDownSkin dropDownSkin = new DropDownSkin();

    @Override
    public Size layout(ControlView model, LayoutContext ctx,
            Constraints constraints) {
        Theme theme = ctx.getTheme();
        Integer heightHint = theme.get(ThemeTokens.selectorHeight);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        // The measured label is never taken as less than 8, even for an empty label.
        int rowHeight = Math.max(8, ctx.measureText(TextSource.of(model.getLabel()), font));
        // The sum is widened to long before it is passed to constraints.fit.
        return constraints.fit((long) dropDownSkin.getPreferredHeight(theme) + rowHeight,
                ControlSkinPainter.getScaledValue(theme, ctx.textMeasurer().measureLineHeight(font), heightHint));
    }

    @Override
    public void render(ControlView model, PaintContext2 p) {
        Rect b = model.getGeometry();
        if (b.isEmpty()) {
            return;
        }
        Theme theme = p.getStyle().getTheme();
        boolean enabled = model.isEnabled();
        boolean hot = model.isSelected();
        boolean armed = model.isPressed();
        boolean selected = model.isVisible();
        float mouseInFrameAlpha = model.getScale();
        // The face is drawn with empty text, so only the background, arrow and focus frame appear.
        dropDownSkin.paintLabel(p, b, EMPTY_TEXT, enabled, hot, armed, selected, mouseInFrameAlpha);
        int pad = ThemeMetrics.scaled(theme, PADDING);
        int zone = ThemeMetrics.scaled(theme, ARROW_ZONE);
        int borderW = ThemeMetrics.scaled(theme, BORDER_WIDTH);
        int focusW = ThemeMetrics.scaled(theme, FOCUS_WIDTH);
        int innerX = b.x() + pad + borderW;
        int innerY = b.y() + pad + borderW;
        // For bounds (0, 0, 200, 40) at unit scale this gives inner (7, 7, 172, 26); the right
        // side loses the arrow zone instead of the padding.
        int innerW = b.width() - pad - zone - borderW * 2;
        int innerH = b.height() - pad * 2 - borderW * 2;
        if (innerW <= 0 || innerH <= 0) {
            return;
        }
        Rect inner = new Rect(innerX, innerY, innerW, innerH);
        // The span is computed from the model's capacity and index, and the bevel is stroked with
        // the scaled focus width.
        float progress = BevelPainter.computeSpan(model.getCapacity(), model.getIndex());
        BevelPainter.paint(p, theme, inner, focusW, progress);
    }
}
