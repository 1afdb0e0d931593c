/*
 * Measures and paints a HyperlinkState as a single line of text with a hover underline. Width is
 * the text width plus horizontal padding on both sides unless the width range is fixed. Height is
 * the line height plus underline gap, underline thickness and vertical padding, raised to at least
 * the row height. Paint picks one state color for both text and underline, draws a shadow when
 * selected, fits the text into a padded rect, and draws within a clip pushed and popped around it.
 * Coordinate sums are done in long and saturated by clampToInt.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkState;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.FittedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class TextFieldSkin implements ControlPainter<HyperlinkState> {
    @Override
    public Size measure(HyperlinkState hyperlink, LayoutContext layout, Constraints constraints) {
        Theme theme = layout.getTheme();
        // Padding is the larger of the hyperlink padding and the general spacing.
        int pad = getPadding(theme);
        SizeRange rangeW = constraints.getWidthRange();
        // With a fixed width range the minimum is that fixed width, and the text is never
        // measured.
        long textWidth = rangeW.getMinimum();
        Font2 font = HyperlinkSkin.createTextLayout(hyperlink, theme);
        if (!rangeW.isFixed()) {
            long contentWidth = layout.measureTextWidth(hyperlink.getText(), font);
            // Example: text 80 wide with padding 6 gives 92, computed in long so large widths
            // cannot overflow.
            textWidth = contentWidth + 2L * pad;
        }
        int ascent = layout.getTextMeasurer().measureLineHeight(font);

        Integer verticalPad = theme.get(ThemeTokens.hyperlinkVerticalPadding);
        Integer underlineGap = theme.get(ThemeTokens.hyperlinkUnderlineGap);
        Integer underlineThickness = theme.get(ThemeTokens.hyperlinkUnderlineThickness);
        long contentHeight = (long) ascent + underlineGap + underlineThickness + 2L * verticalPad;
        Integer minRowHeight = theme.get(ThemeTokens.rowHeight);
        // Example: ascent 14, gap 2, thickness 1 and vertical padding 3 give 23; a row height of
        // 24 raises the result to 24.
        long textHeight = Math.max(minRowHeight, contentHeight);

        return constraints.constrain(textWidth, textHeight);
    }

    @Override
    public void paint(HyperlinkState hyperlink, PaintContext2 canvas) {
        Rect rect = hyperlink.getGeometry();
        if (rect.isEmpty()) return;

        Theme theme = canvas.getTheme().toBuilder();
        boolean activationEnabled = hyperlink.isActivationEnabled();
        boolean enabled = hyperlink.isEnabled();
        // Despite the name, this color is used both for the text and for the underline bar.
        ArgbColor backgroundColor = pickBackground(
            hyperlink, theme, activationEnabled, enabled);
        if (hyperlink.isSelected()) {
            // The shadow uses bounds inset by 1, with the focus ring width from the theme.
            Rect insetRect = HyperlinkSkin.insetBounds(rect, 1);
            SkinPaintHelper.paintShadow(canvas, insetRect, theme.get(ThemeTokens.focusRingWidth));
        }

        Font2 font = HyperlinkSkin.createTextLayout(hyperlink, theme);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int ascent = measurer.measureLineHeight(font);
        int pad = getPadding(theme);

        Integer underlineGap = theme.get(ThemeTokens.hyperlinkUnderlineGap);
        Integer underlineThick = theme.get(ThemeTokens.hyperlinkUnderlineThickness);
        long strokeHeight = (long) ascent + underlineGap + underlineThick;
        // The label rect is fitted to hold the text line plus the underline below it.
        Rect textRect = HyperlinkSkin.fitLabelBounds(rect, pad, strokeHeight);
        // Returning before pushClip keeps clip pushes and pops paired.
        if (textRect.isEmpty() || !canvas.intersectsClip(textRect)) return;
        TextSource text = hyperlink.getText();

        int tx = textRect.getX();
        int ty = textRect.getY();
        // The baseline is the rect's top plus the font's measured baseline, saturated to the int
        // range.
        int descentInt = clampToInt((long) ty + measurer.measureBaseline(font));
        int maxWidth = textRect.getWidth();

        canvas.pushClip(textRect);

        // The returned width is 0 when nothing fits, which makes the underline zero-wide.
        int textW = drawText(canvas, text, font, tx, descentInt, maxWidth, backgroundColor);

        boolean hovered = hyperlink.isHovered();
        // The underline appears only on an enabled, hovered link whose activation is not enabled.
        if (!activationEnabled && enabled && hovered) {
            // The underline never extends beyond the clipped text area.
            int underlineWidth = Math.min(textW, maxWidth);
            int lifted = HyperlinkSkin.clampToUnit(true, underlineGap);

            // Lifting raises the top and grows the height by the same amount, so the bar's bottom
            // stays at ty + ascent + gap + thickness.
            int ulTop = clampToInt((long) ty + ascent + underlineGap - lifted);
            Rect ulRect = new Rect(tx, ulTop, underlineWidth, underlineThick + lifted);
            canvas.fillRect(ulRect, backgroundColor);
            // The indicator is drawn over the bar only when the theme is not inverted.
            if (!SkinRenderer2.isThemeInverted(theme)) {
                HyperlinkSkin.paintIndicator(canvas, theme, ulRect, true);
            }
        }

        canvas.popClip();
    }

    private static int getPadding(Theme theme) {
        Integer pad = theme.get(ThemeTokens.hyperlinkHorizontalPadding);
        Integer spacing = theme.get(ThemeTokens.spacing);
        return Math.max(pad, spacing);
    }

    private static int drawText(
            PaintContext2 canvas,
            TextSource text,
            Font2 font,
            int x,
            int y,
            int maxWidth,
            ArgbColor color) {
        FittedText layout = canvas.fitText(text, font, maxWidth);
        int width = layout.getWidth();
        // Text that fits to zero or negative width is not drawn at all.
        if (width <= 0) {
            return 0;
        }
        canvas.drawText(layout.getFittedText(), x, y, font, color);
        return width;
    }

    private static ArgbColor pickBackground(
            HyperlinkState hyperlink,
            Theme theme,
            boolean activationEnabled,
            boolean enabled) {
        // Precedence: activation enabled gives the text color; disabled gives the disabled color;
        // pressed, hovered or selected gives the accent fill in an inverted theme and the focus
        // color otherwise; anything else gives the text color.
        if (activationEnabled) {
            ArgbColor color = theme.get(ThemeTokens.text);
            return color;
        }
        if (!enabled) {
            ArgbColor color = theme.get(ThemeTokens.disabledForeground);
            return color;
        }
        boolean interactive = hyperlink.isPressed() || hyperlink.isHovered() || hyperlink.isSelected();
        if (interactive && SkinRenderer2.isThemeInverted(theme)) {
            return pickBorder(hyperlink, theme);
        }
        if (interactive) {
            ArgbColor color = theme.get(ThemeTokens.focusForeground);
            return color;
        }
        ArgbColor color = theme.get(ThemeTokens.text);
        return color;
    }

    private static ArgbColor pickBorder(HyperlinkState hyperlink, Theme theme) {
        AccentFillAppearance appearance = theme.get(ThemeTokens.accentFillAppearance);
        // Pressed links take the pressed accent color; hovered or selected ones take the normal
        // accent color.
        ArgbColor paint = hyperlink.isPressed()
            ? appearance.getPressedColor()
            : appearance.getNormalColor();
        return paint;
    }

    /**
     * Saturates instead of wrapping, for example Integer.MAX_VALUE + 5 becomes Integer.MAX_VALUE.
     */
    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) value;
    }
}
