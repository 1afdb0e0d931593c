/*
 * Lays out and paints a spinner as a rounded field with a column of up and down arrow buttons on
 * its right. layoutArrows splits the bounds and hands the rectangles to a SpinnerParts, which
 * later returns them from getUpButtonBounds and getDownButtonBounds. paint draws in a fixed order:
 * background fill, the parts' own text painting, the clipped arrow buttons, and finally the
 * outline. Hover and pressed flags read from the parts decide how each button is shaded. Instances
 * come from the theme's SkinStyle through from.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ArrowAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class SpinnerSkin2 {

    private static final int STATE_NORMAL = 1;

    private static final int STATE_PRESSED = 2;

    private static final int STATE_DISABLED = 3;

    private static final int STATE_ACTIVE = 1;

    private static final int STATE_NONE = -1;

    SpinnerSkin2() {
    }

    public static SpinnerSkin2 from(Theme theme) {
        return SkinStyle.forThemeSetting(theme).spinnerSkin();
    }

    /**
     * Scales the theme's row height for the given constraint by delegating to ControlSkinPainter.
     */
    public long getTrackMetric(Theme theme, int constraint) {
        return ControlSkinPainter.getScaledValue(theme, constraint, theme.get(ThemeTokens.rowHeight).intValue());
    }

    public int getArrowSize(Theme theme) {
        return ControlSkinPainter.getIndicatorSize(theme);
    }

    public int getBorderWidth(Theme theme) {
        return theme.get(ThemeTokens.spacing).intValue();
    }

    public Font2 filterRender(Font2 font) {
        return font;
    }

    public boolean isFocusable() {
        return false;
    }

    public boolean isOpaque() {
        return false;
    }

    /**
     * Splits bounds into a track and an arrow column whose width is the indicator size, capped at
     * the full width. For example, bounds (0,0,100,21) with indicator size 16 give a track
     * (0,0,84,21), an up button (84,0,16,10) and a down button (84,10,16,11). An odd height
     * therefore gives the extra pixel to the down button.
     */
    public void layoutArrows(SpinnerParts parts, Rect bounds, Theme theme) {
        int arrowSize = ControlSkinPainter.getIndicatorSize(theme);
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int buttonWidth = Math.min(arrowSize, width);
        // The sum is done in long, so a position beyond the int range makes Math.toIntExact throw
        // ArithmeticException rather than wrap.
        int buttonX = Math.toIntExact((long) x + (width - buttonWidth));
        int upHeight = height / 2;
        int downHeight = height - upHeight;
        int downY = Math.toIntExact((long) y + upHeight);
        Rect trackBounds = new Rect(
                x, y, width - buttonWidth, height);
        Rect upBounds = new Rect(
                buttonX, y, buttonWidth, upHeight
        );
        Rect downBounds = new Rect(
                buttonX, downY, buttonWidth, downHeight
        );
        parts.layoutArrows(trackBounds, upBounds, downBounds);
    }

    public void paint(PaintContext2 canvas, SpinnerParts parts, Rect bounds,
                      TextSource text, boolean enabled,
                      boolean selected, float opacity, boolean emphasized,
                      boolean focused) {
        // Every colour and metric below is read from this theme, and the same theme is passed to
        // the parts' text painting.
        Theme theme = canvas.getTheme().toBuilder();
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        ArgbColor background = theme.get(enabled ? ThemeTokens.fieldSurface : ThemeTokens.disabledSurface);
        canvas.fillRoundRect(bounds, radius.intValue(), background);
        Integer padding = theme.get(ThemeTokens.spacing);
        ArgbColor foreground
                = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        ArgbColor selectionBackground
                = theme.get(ThemeTokens.selection);
        ArgbColor selectionForeground
                = theme.get(ThemeTokens.selectionForeground);
        // The focus-visible flag passed to the text painter ignores keyboard focus, unlike the
        // outline colour chosen below.
        boolean focusVisible = selected && enabled;
        parts.paintSpinner(canvas, theme, bounds, text,
                padding.intValue(), foreground, selectionBackground,
                selectionForeground, foreground, focusVisible, true);
        ArrowAppearance arrowAppearance =
                theme.get(ThemeTokens.scrollRailAppearance).toArrowAppearance();
        // A pressed button is shaded only when neither button is hovered. A hovered button gets
        // the active fill, so the pressed idle fill would be covered by it anyway.
        boolean inputAllowed = parts.isUpHovered() || parts.isDownHovered();
        boolean paintUpEnabled = enabled && parts.isUpHovered();
        boolean paintDownEnabled = enabled && parts.isDownHovered();
        boolean paintUpPressed = enabled && !inputAllowed
                && parts.isUpPressed();
        boolean paintDownPressed = enabled && !inputAllowed
                && parts.isDownPressed();
        Rect upButton = parts.getUpButtonBounds();
        Rect downButton = parts.getDownButtonBounds();
        // The clip keeps the square arrow fills inside the field's rounded corners. It is popped
        // before the outline is stroked, so the outline itself is not clipped.
        canvas.pushRoundClip(bounds, radius.intValue());
        paintArrow(canvas, upButton, 1, arrowAppearance,
                foreground, paintUpPressed, paintUpEnabled);
        paintArrow(canvas, downButton, -1, arrowAppearance,
                foreground, paintDownPressed, paintDownEnabled);
        canvas.popClip();
        // The focus colour needs three things together: a selected spinner, an enabled spinner and
        // keyboard focus that is visible on the canvas. In every other case the plain border
        // colour is used.
        boolean keyboardFocus = SkinPaintHelper.isKeyboardFocusVisible(canvas);
        ArgbColor outlineColor
                = theme.get((selected && keyboardFocus && enabled) ?
                ThemeTokens.focus : ThemeTokens.border);
        canvas.strokeRoundRect(bounds, radius.intValue(), outlineColor, 1);
    }

    private static void paintArrow(PaintContext2 canvas, Rect bounds, int direction,
                                   ArrowAppearance appearance, ArgbColor iconColor,
                                   boolean pressed, boolean enabled) {
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        // An empty or negative button rectangle draws nothing, not even the triangle.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Enabled, which here means hovered, takes precedence and gives the active colour. A
        // button that is only pressed gets the idle colour, and a button in neither state has no
        // fill.
        if (pressed || enabled) {
            canvas.fillRect(bounds, ((enabled) ? appearance.activeColor() : appearance.idleColor()));
        }
        paintTriangle(canvas, bounds, direction, iconColor);
    }

    private static void paintTriangle(PaintContext2 canvas, Rect bounds, int direction,
                                      ArgbColor color) {
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int x = bounds.getX();
        int y = bounds.getY();
        int horizontalPadding = 2;
        int verticalPadding = 2;
        // The triangle is at most 9 by 4 pixels and leaves 2 pixels of padding on each side. For a
        // 16 by 10 button this gives 9 by 4, so halfWidth is 45 and halfHeight is 20 in
        // tenth-pixel units.
        int triangleWidth = Math.min(9, Math.max(0, width - horizontalPadding * 2));
        int triangleHeight = Math.min(4, Math.max(0, height - verticalPadding * 2));
        // Triangle points are computed at ten times the pixel scale.
        int halfWidth = 10 * triangleWidth / 2;
        int halfHeight = 10 * triangleHeight / 2;
        if (halfWidth <= 0 || halfHeight <= 0) {
            return;
        }
        int centerX = 10 * x + (10 * width) / 2;
        int centerY = 10 * y + (10 * height) / 2;
        // Direction 1 puts the apex above the centre, so the arrow points up; -1 flips it to point
        // down.
        int topY = centerY - direction * halfHeight;
        int bottomY = centerY + direction * halfHeight;
        int[] xs = new int[3];
        int[] ys = new int[3];
        xs[0] = centerX - halfWidth;
        ys[0] = bottomY;
        xs[1] = centerX;
        ys[1] = topY;
        xs[2] = centerX + halfWidth;
        ys[2] = bottomY;
        canvas.fillPolygon(xs, ys, 3, color, 14);
    }
}
