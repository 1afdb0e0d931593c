/*
 * Sizes and paints a DateSelectorView from theme tokens. measure takes the fixed width when the
 * width range is fixed, and otherwise the larger of the theme's preferred width and the measured
 * text plus padding. The height comes from ControlSkinPainter.preferredHeight, and the constraints
 * clamp both values. paint reads the view's four state flags and hands them, with the text source
 * and scale, to ControlSkinPainter.paintLabel through the static paintLabel helper.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class DateSelectorSkin implements ControlPainter<DateSelectorView> {
    @Override public Size measure(DateSelectorView view, LayoutContext layoutContext, Constraints constraints) {
        final var settings = layoutContext.getTheme();
        final var bodyFont = settings.get(ThemeTokens.bodyFont);
        final int ascent = layoutContext.getTextMeasurer().measureLineHeight(bodyFont);
        final int defaultInset = settings.get(ThemeTokens.spacing);
        final SizeRange widthConstraint = constraints.getWidthRange();
        // When the range is fixed its maximum is the fixed width, so this value is kept unchanged.
        long width = widthConstraint.max();
        if(!widthConstraint.isFixed()) {
            // Example: a preferred width of 120 against text 90 wide plus padding 16 (106) gives
            // 120. The long cast keeps the sum from overflowing int.
            width = Math.max(
                    settings.get(ThemeTokens.dateSelectorPreferredWidth),
                    (long) layoutContext.measureText(view.getFont(), bodyFont) + ControlSkinPainter.getTextPadding(settings));
        }
        // Two height candidates go to preferredHeight: the bare line height and the line height
        // plus spacing on both sides. With a line height of 14 and spacing 4 these are 14 and 22.
        return constraints.constrain(width, ControlSkinPainter.preferredHeight(settings,
                ascent, ascent + 2L * defaultInset));
    }
    @Override public void paint(DateSelectorView view, PaintContext2 canvas) {
        final Rect bounds = view.getGeometry();
        final boolean enabled = view.isEnabled();
        final boolean hovered = view.isHighlighted();
        final boolean pressed = view.isSelected();
        final boolean focused = view.isLocked();
        paintLabel(canvas, bounds, view.getFont(), enabled, hovered, pressed, focused, view.getScale());
    }
    static void paintLabel(PaintContext2 canvas, Rect bounds, TextSource text,
            boolean enabled, boolean hovered, boolean pressed, boolean focused, float scale) {
        ControlSkinPainter.paintLabel(canvas, bounds, text, enabled, pressed, hovered, focused, scale);
    }
}
