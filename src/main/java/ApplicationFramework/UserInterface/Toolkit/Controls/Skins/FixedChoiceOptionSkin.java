/*
 * Measures and paints one option of a fixed-choice control. Both measure and paint first ask the
 * SkinStyle for a radio painter and hand over the whole job when it returns one. Otherwise measure
 * sizes the label plus padding, with the height kept at least one row, and paint draws, in this
 * order, a state background, the label bitmap, a focus border for the selected, enabled and
 * unpressed option, and a closing fill for the selected, enabled option. The pressed, active and
 * enabled flags are computed once in paint and passed down, so the helpers agree on state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOptionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class FixedChoiceOptionSkin implements ControlPainter<FixedChoiceOptionView> {
    /**
     * Used both as the lower clamp for the vertical centring offset and as the offset passed to
     * SkinPaintHelper.paintFill.
     */
    private static final int NO_OFFSET = 0;

    @Override
    public Size measure(FixedChoiceOptionView control, LayoutContext layoutContext,
            Constraints constraints) {
        // measure reads its style from the layout context, while paint reads it from the paint
        // context's settings, so both must resolve to the same style for size and drawing to
        // match.
        SkinStyle style = SkinStyle.forSource(layoutContext);
        ControlPainter<FixedChoiceOptionView> skin = style.radioPainter();
        if (skin != null) {
            return skin.measure(control, layoutContext, constraints);
        }

        Theme base = layoutContext.getTheme();
        Font2 font = base.get(ThemeTokens.labelFont);
        int baseline = layoutContext.getTextMeasurer().measureLineHeight(font);
        Integer leftInset = base.get(ThemeTokens.itemPadding);
        SizeRange widthRange = constraints.getWidth();
        // A fixed width is kept as given. Otherwise the width is the label width plus padding on
        // both sides: a label 80 wide with itemPadding 6 gives 92.
        long width = widthRange.getMinimum();
        if (!widthRange.isFixed()) {
            long textWidth = layoutContext.measureText(control.getLabel(), font);
            width = textWidth + leftInset.intValue() * 2L;
        }
        Integer height = base.get(ThemeTokens.rowHeight);
        // The height is the line height plus padding above and below, but never less than
        // rowHeight: with line height 16, padding 6 and rowHeight 24, the result is 28.
        long scaledHeight = baseline + leftInset.intValue() * 2L;
        long targetHeight = Math.max(height.intValue(), scaledHeight);
        return constraints.toSize(width, targetHeight);
    }

    @Override
    public void paint(FixedChoiceOptionView control, PaintContext2 paintContext) {
        SkinStyle style = SkinStyle.forSettings(paintContext);
        ControlPainter<FixedChoiceOptionView> skin = style.radioPainter();
        if (skin != null) {
            skin.paint(control, paintContext);
            return;
        }

        Theme theme = paintContext.getTheme().resolve();
        Rect bounds = control.getGeometry();
        boolean enabled = control.isEnabled();
        // The local name says hovered, but the value comes from isPressed; it drives the pressed
        // colours throughout paint.
        boolean hovered = control.isPressed();
        boolean activeState = isActive(control, enabled);
        // Focus decoration applies only to an enabled, unpressed, active option; a disabled option
        // can still be active through isActive, but never focused.
        boolean isFocused = enabled && !hovered && activeState;

        // The branches are exclusive, with pressed taking priority over active and active over
        // disabled; an enabled, idle, unselected option gets no background fill.
        if (hovered) {
            paintContext.fillRect(bounds, theme.get(ThemeTokens.pressedBackground));
        } else if (activeState) {
            paintContext.fillRect(bounds, theme.get(ThemeTokens.selectedBackground));
            if (isFocused) {
                SelectionOverlayPainter.paintBackground(paintContext, bounds);
            }
        } else if (!enabled) {
            paintContext.fillRect(bounds, theme.get(ThemeTokens.disabledBackground));
        }

        // The label is drawn after the background so it stays visible on top of the fill.
        paintIcon(control, paintContext, bounds, enabled, hovered, activeState);

        if (isFocused) {
            SelectionOverlayAppearance focusBorder = theme.get(ThemeTokens.focusBorder);
            SelectionOverlayPainter.paintSplitFill(paintContext, bounds, focusBorder);
            SelectionOverlayPainter.paintSingleFill(paintContext, bounds, focusBorder);
        }

        paintFocusRing(control, paintContext, bounds, enabled, hovered);
    }

    /**
     * A selected option is always active; an unselected one counts as active only when it is
     * current and disabled.
     */
    private static boolean isActive(FixedChoiceOptionView control, boolean enabled) {
        if (control.isSelected()) {
            return true;
        }
        return control.isCurrent() && !enabled;
    }

    private static void paintIcon(FixedChoiceOptionView control, PaintContext2 paintContext, Rect bounds,
                                  boolean enabled, boolean hovered, boolean activeState) {
        Theme theme = paintContext.getTheme().resolve();
        Font2 font = theme.get(ThemeTokens.labelFont);
        Bitmap image = paintContext.layoutText(control.getLabel());
        Integer padding = theme.get(ThemeTokens.itemPadding);
        int left = bounds.getX();
        int top = bounds.getY();
        int height = bounds.getHeight();
        // Computed in long and narrowed with toIntExact, like y below, so an out-of-range position
        // throws ArithmeticException rather than wrapping around.
        int x = Math.toIntExact((long) left + padding.intValue());
        TextMeasurer2 metrics = paintContext.getTextMeasurer();
        // This uses the same centring as FindBarSkin.paintText. Math.toIntExact throws
        // ArithmeticException if the sum leaves int range.
        int y = Math.toIntExact((long) top
                + Math.max(NO_OFFSET, (height - metrics.measureLineHeight(font)) / 2)
                + metrics.measureBaseline(font));
        ArgbColor activePaint = activeState
                ? theme.get(ThemeTokens.selectedForeground)
                : theme.get(ThemeTokens.foreground);
        ArgbColor highlightPaint = theme.get(ThemeTokens.pressedForeground);
        // A disabled option always gets disabledForeground. For an enabled one, pressed takes
        // priority over active, and the plain foreground is used otherwise.
        ArgbColor tint = enabled
                ? (hovered ? highlightPaint : activePaint)
                : theme.get(ThemeTokens.disabledForeground);
        paintContext.drawBitmap(image, x, y, font, tint);
    }

    private static void paintFocusRing(FixedChoiceOptionView control, PaintContext2 paintContext, Rect bounds,
            boolean enabled, boolean hovered) {
        // Only a selected, enabled option gets this fill; its colour switches to pressedForeground
        // while the option is pressed.
        if (!control.isSelected() || !enabled) {
            return;
        }
        Theme theme = paintContext.getTheme().resolve();
        ArgbColor ringColor = hovered
                ? theme.get(ThemeTokens.pressedForeground)
                : theme.get(ThemeTokens.selectedForeground);
        SkinPaintHelper.paintFill(paintContext, theme, bounds,
                NO_OFFSET, ringColor);
    }
}
