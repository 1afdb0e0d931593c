/*
 * Spinner skin that sizes, lays out and paints a text field with two arrow buttons. layoutArrows
 * stores the text area and both button rects in the SpinnerParts. paint later reads the button
 * bounds and the parts' enabled and pressed flags back from that object. Painting runs background,
 * then the field through parts.paintSpinner, then each arrow button.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Spinner skin that places its two arrow buttons side by side at the right
 * edge of the field.
 */
final class ScrollbarSkin extends SpinnerSkinBase {
    @Override
    public int getArrowSize(Theme theme) {
        // The arrow size equals the same SkinMetrics height that is later reserved from the field
        // width.
        return SkinMetrics.getHeight(theme);
    }

    @Override
    public int getBorderWidth(Theme theme) {
        // The border width is the field's horizontal padding token, also used as padding when
        // painting.
        return theme.get(ThemeTokens.fieldHorizontalPadding);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void layoutArrows(SpinnerParts parts, Rect bounds, Theme theme) {
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // The text area gives up at most its whole width; width 100 with height metric 20 leaves
        // 80, and width 10 leaves 0.
        int innerWidth = width - Math.min(SkinMetrics.getHeight(theme), width);
        Rect innerBounds = new Rect(x, y, innerWidth, height);

        // rightInset is the top and bottom margin, the right margin and the gap between buttons,
        // and topInset is each button's width.
        int rightInset = SkinMetrics.getWidth(theme);
        int topInset = SkinMetrics.getButtonWidth(theme);
        // Clamped so a short field yields zero-height buttons rather than negative ones.
        int arrowHeight = Math.max(0, height - 2 * rightInset);
        // Added as long and narrowed with toIntExact, so overflow throws ArithmeticException
        // instead of wrapping.
        int arrowY = Math.toIntExact((long)y + (long)rightInset);
        // Buttons are laid out right to left, each clamped so it never starts left of the bounds.
        long left = (long)x;
        // Example with x 0, width 100, rightInset 2, topInset 16: upper spans 82 to 98, lower
        // spans 64 to 80. When the field is too narrow, the later edges clamp to x and those
        // buttons get length 0.
        long upperEnd = Math.max(left, left + (long)width - (long)rightInset);
        long upperStart = Math.max(left, upperEnd - (long)topInset);
        long lowerEnd = Math.max(left, upperStart - (long)rightInset);
        long lowerStart = Math.max(left, lowerEnd - (long)topInset);
        int upperStartX = Math.toIntExact(upperStart);
        int upperLength = Math.toIntExact(upperEnd - upperStart);
        int lowerStartX = Math.toIntExact(lowerStart);
        int lowerLength = Math.toIntExact(lowerEnd - lowerStart);
        // The lower button rect is passed before the upper one.
        parts.layoutArrows(
            innerBounds,
            new Rect(lowerStartX, arrowY, lowerLength, arrowHeight),
            new Rect(upperStartX, arrowY, upperLength, arrowHeight));
    }

    @Override
    public void paint(
        PaintContext2 canvas,
        SpinnerParts parts,
        Rect bounds,
        TextSource text,
        boolean enabled,
        boolean pressed,
        float scale,
        boolean upDisabled,
        boolean downDisabled) {
        Theme theme = canvas.getTheme().toBuilder();
        // A disabled spinner paints its background with scale 0.
        ControlSkinPainter.paintBackground(canvas, bounds, enabled, pressed, enabled
            ? scale
            : 0f);
        Integer padding = theme.get(ThemeTokens.fieldHorizontalPadding);
        // Border paints are built from the raw scale, even when disabled.
        ButtonColors colors = ButtonColorFactory.createBorderPaints(theme, enabled, pressed, false, scale);
        ArgbColor upPaint = colors.upPaint();
        ArgbColor downPaint = colors.downPaint();
        ArgbColor upPressedPaint = colors.upPressedPaint();
        ArgbColor downPressedPaint = colors.downPressedPaint();
        // The pressed look needs enabled as well as pressed.
        boolean showPressed = pressed && enabled;
        parts.paintSpinner(
            canvas,
            theme,
            bounds,
            text,
            padding,
            upPaint,
            downPaint,
            upPressedPaint,
            downPressedPaint,
            showPressed,
            true);
        // An arrow is enabled only if the spinner is enabled and its own disabled flag is clear.
        boolean upEnabled = enabled && !upDisabled;
        boolean downEnabled = enabled && !downDisabled;
        // Focus requires the part to report enabled, while the pressed look requires neither part
        // to, so a button never shows both. For example isUpEnabled true gives upFocus when
        // upEnabled, and both pressed states false.
        boolean anyArrow = parts.isUpEnabled() || parts.isDownEnabled();
        boolean upFocus = upEnabled && parts.isUpEnabled();
        boolean downFocus = downEnabled && parts.isDownEnabled();
        boolean upPressedState = upEnabled && !anyArrow && parts.isUpPressed();
        boolean downPressedState = downEnabled && !anyArrow && parts.isDownPressed();
        Rect upBounds = parts.getUpButtonBounds();
        Rect downBounds = parts.getDownButtonBounds();
        ControlSkinPainter.paintArrowButton(canvas, upBounds, true, upEnabled, upPressedState, upFocus);
        ControlSkinPainter.paintArrowButton(canvas, downBounds, false, downEnabled, downPressedState, downFocus);
    }
}
