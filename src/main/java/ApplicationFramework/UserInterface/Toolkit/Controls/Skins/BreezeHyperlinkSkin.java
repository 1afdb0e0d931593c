/*
 * Sizes and paints a hyperlink control. layout uses the measured text width unless the width
 * constraint is fixed, takes the measured line height as the height, and hands both to
 * constraints.sized. render draws the text bitmap clipped to the control's geometry, then draws an
 * underline rectangle below it. The underline's color follows the pressed and enabled state; when
 * emphasized it uses the highlight color at double thickness. Both methods build the font through
 * HyperlinkSkin.createTextLayout, so what is measured matches what is drawn.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkState;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class BreezeHyperlinkSkin
        implements ControlPainter<HyperlinkState> {
    /**
     * Fraction of the font size placed between the text position y and the underline top; for
     * example, a 16-point font gives round(2.0) = 2 pixels.
     */
    private static final double PADDING_FRACTION = 0.125;

    @Override
    public Size layout(HyperlinkState state, LayoutContext context, Constraints constraints) {
        Font2 font = HyperlinkSkin.createTextLayout(state, context.getTheme());
        SizeRange widthRange = constraints.getWidth();
        // A fixed width range keeps its minimum; otherwise this value is replaced by the measured
        // text width.
        long width = widthRange.getMinimum();

        if (widthRange.isFixed() == false) {
            int measuredWidth = context.measureText(state.getText(), font);
            width = ((long)measuredWidth);
        }

        int height = context.getTextMeasurer().measureLineHeight(font);
        return constraints.sized(width, height);
    }

    @Override
    public void render(HyperlinkState state, PaintContext2 canvas) {
        Rect localRect = state.getGeometry();
        // With empty geometry nothing is drawn, and no clip is pushed or popped.
        if (localRect.isEmpty()) {
            return;
        }

        Theme theme = canvas.getTheme().resolve();
        ThemePalette palette = SkinPainter.getPalette(theme);
        boolean enabled = state.isEnabled();
        boolean pressed = state.isActivationEnabled();
        ArgbColor lineColor = enabled ? palette.activeColor() : palette.inactiveColor();
        // Being pressed overrides the enabled or disabled color.
        if (pressed) {
            lineColor = palette.pressedColor();
        }

        Font2 font = HyperlinkSkin.createTextLayout(state, theme);
        TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
        int textAscent = textMeasurer.measureLineHeight(font);
        int textDescent = textMeasurer.measureBaseline(font);
        int left = localRect.getX();
        int top = localRect.getY();
        int width = localRect.getWidth();
        int height = localRect.getHeight();

        // Centers the line vertically, with integer division truncating: height 25 and line height
        // 20 give an offset of 2. If the line is taller than the rect, the offset clamps to 0 so
        // the text starts at the top.
        int topOffset = Math.max(0, (height - textAscent) / 2);
        // Both the text and the underline are positioned from this y.
        int y = top + topOffset + textDescent;

        Bitmap bitmap = canvas.loadBitmap(state.getText());
        int bitmapWidth = canvas.measureLayout(bitmap, font);
        // Caps the underline width at the rect width, so a long text never gets an underline wider
        // than the control.
        bitmapWidth = Math.min(bitmapWidth, width);

        // The clip is pushed before the try, so the finally block pops it exactly once even if
        // drawing throws.
        canvas.pushClip(localRect);

        try {
            canvas.drawBitmap(bitmap, left, y, font, lineColor);

            // Underline sits below the text by a fraction of the font size
            double fontSize = font.getSize();
            long rawInset = Math.round(fontSize * PADDING_FRACTION);
            int referenceInset = ThemeMetrics.spacing(theme, 1);

            // toIntExact throws ArithmeticException if y plus the inset overflows int.
            int underlineTop = Math.toIntExact(y + rawInset);
            int underlineHeight = referenceInset;

            boolean pendingMatch = state.isSelected();
            // Emphasis requires the control to be enabled, whatever the selection state.
            boolean emphasize = enabled && SkinPaintHelper.isReadyWith(canvas, pendingMatch);
            ArgbColor lineBrush = emphasize ? palette.highlightColor() : lineColor;

            if (emphasize) {
                // With a one-step spacing of 1, the emphasized underline is 2 high.
                underlineHeight = referenceInset * 2;
            }

            Rect underlineRect = new Rect(left, underlineTop, bitmapWidth, underlineHeight);
            canvas.drawRect(underlineRect, lineBrush);
        } finally {
            canvas.popClip();
        }
    }
}
