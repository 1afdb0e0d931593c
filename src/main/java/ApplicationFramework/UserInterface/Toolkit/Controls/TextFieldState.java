/*
 * Holds the spinner decoration's rectangles and its hover and press state, and exposes them to the
 * theme's SpinnerSkin2 through SpinnerParts. The skin fills the rectangles through layoutArrows
 * when layoutIcon runs. hitTest maps a point to the up area, the down area or neither, and the
 * setters report whether state changed. Painting text is passed on to the shared TextBuffer, with
 * the stored bounds as viewport, while static helpers size the field from theme tokens and font
 * metrics.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SpinnerParts;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SpinnerSkin2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Spinner decoration parts within the text field.
 * <p>
 * Implements {@link SpinnerParts}, tracking which arrow button is hovered or pressed.
 */
final class TextFieldState implements SpinnerParts {

    /**
     * The same three values serve hover and press: 1 for the up button, -1 for the down button, 0
     * for neither.
     */
    static final int STATE_NONE = 0;
    static final int STATE_FORWARD = 1;
    static final int STATE_BACKWARD = -1;

    /**
     * All three rectangles start as this empty one until the skin calls layoutArrows.
     */
    private static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);

    private final TextBuffer editor;
    private Rect bounds = EMPTY_BOUNDS;
    private Rect leftHitArea = EMPTY_BOUNDS;
    private Rect rightHitArea = EMPTY_BOUNDS;
    private int hoverState = STATE_NONE;
    private int pressState = STATE_NONE;

    TextFieldState(TextBuffer editor) {
        this.editor = editor;
    }

    @Override
    public Rect getBounds() { return bounds; }

    @Override
    public Rect getUpButtonBounds() { return leftHitArea; }

    @Override
    public Rect getDownButtonBounds() { return rightHitArea; }

    @Override
    public boolean isUpHovered() { return hoverState == STATE_FORWARD; }

    @Override
    public boolean isDownHovered() { return hoverState == STATE_BACKWARD; }

    @Override
    public boolean isUpPressed() { return pressState == STATE_FORWARD; }

    @Override
    public boolean isDownPressed() { return pressState == STATE_BACKWARD; }

    @Override
    public void layoutArrows(Rect bounds, Rect leftHitArea, Rect rightHitArea) {
        this.bounds = bounds;
        this.leftHitArea = leftHitArea;
        this.rightHitArea = rightHitArea;
    }

    @Override
    public void paintSpinner(PaintContext2 canvas, Theme theme, Rect area, TextSource text, int offset,
                              ArgbColor color1, ArgbColor color2, ArgbColor color3, ArgbColor color4,
                              boolean showCaret, boolean showSelection) {
        // The given area is the text bounds, while the bounds stored by layoutArrows become the
        // clipping viewport.
        editor.draw(canvas, theme, area, this.bounds, text, offset, color1, color2, color3, color4, showCaret, showSelection);
    }

    // --- Encapsulated state accessors ---

    int getHover() { return hoverState; }
    int getPress() { return pressState; }

    void setHover(int hover) { this.hoverState = hover; }

    void reset() { hoverState = STATE_NONE; pressState = STATE_NONE; }

    boolean setPressIfChanged(int press) {
        // Returns true only when the value changed, so callers can skip redrawing otherwise.
        if (this.pressState == press) return false;
        this.pressState = press;
        return true;
    }

    boolean clearHover() {
        if (hoverState == STATE_NONE) return false;
        hoverState = STATE_NONE;
        return true;
    }

    // --- Hit testing & geometry ---

    int hitTest(int x, int y) {
        // The up area is tested first, so a point inside both areas counts as up.
        if (leftHitArea.contains(x, y))  return STATE_FORWARD;
        if (rightHitArea.contains(x, y)) return STATE_BACKWARD;
        return STATE_NONE;
    }

    // --- Measurements & layout ---

    static Size measureWidth(LayoutContext context, Constraints constraints, TextBuffer buffer) {
        Theme theme = context.getTheme();

        Integer preferredWidth = theme.get(ThemeTokens.textFieldPreferredWidth);

        Font2 font = buffer.resolveFont(theme);
        int ascent = context.getTextMeasurer().measureLineHeight(font);

        // Width comes from the preferred-width token; height is the skin's track metric for the
        // font's line height.
        long trackMetric = SpinnerSkin2.from(theme).getTrackMetric(theme, ascent);
        return constraints.sizeFor(preferredWidth, trackMetric);
    }

    static Size measureText(LayoutContext context, Constraints constraints, TextBuffer buffer, String s) {
        Size size = measureWidth(context, constraints, buffer);

        Theme theme = context.getTheme();

        Font2 font = buffer.resolveFont(theme);
        TextMeasurer2 metrics = context.getTextMeasurer();
        char[] chars = s.toCharArray();
        int textWidth = metrics.measureWidth(font, chars, 0, chars.length);

        SpinnerSkin2 skin = SpinnerSkin2.from(theme);
        // Text width plus two borders, 2 px and the arrow size: text 40, border 3 and arrow 16
        // give 64.
        long totalWidth = textWidth + 2L * skin.getBorderWidth(theme) + 2L
            + skin.getArrowSize(theme);

        // The height comes from the extent that measureWidth computed.
        return constraints.sizeFor(totalWidth, size.extent());
    }

    // --- Layout & paint ---

    void layoutIcon(Rect area, Theme theme) {
        SpinnerSkin2.from(theme).layoutArrows(this, area, theme);
    }

    void paint(PaintContext2 canvas, Rect area, TextSource text, boolean hovered, boolean pressed, float disabledButtonScale, boolean focused, boolean button) {
        // The skin is resolved from a builder made from the canvas theme rather than from the
        // theme itself.
        SpinnerSkin2.from(canvas.getTheme().toBuilder()).paint(canvas, this, area, text, hovered, pressed, disabledButtonScale, focused, button);
    }

    static boolean isIconVisible(Theme theme) {
        // Whether the icon shows follows the skin's isFocusable, and isIconLeft follows its
        // isOpaque.
        return SpinnerSkin2.from(theme).isFocusable();
    }

    static boolean isIconLeft(Theme theme) {
        return SpinnerSkin2.from(theme).isOpaque();
    }
}
