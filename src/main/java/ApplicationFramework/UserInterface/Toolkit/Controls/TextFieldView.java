package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Skin-facing view of a TextField. Every accessor forwards to the control, so each call reads the
 * control's current state and nothing is cached here.
 */
public final class TextFieldView extends ControlSkinView {
    private final TextField control;

    TextFieldView(TextField control) {
        super(control);
        this.control = control;
    }

    public float getWeight() { return control.decorationProgress(); }
    public boolean isVisible() { return control.isVisible(); }
    public boolean isFieldSelected() { return control.isSelected(); }
    public boolean isFieldHovered() { return control.isHovered(); }
    /** The placeholder the skin draws while {@link #isPlaceholderShown()}. */
    public TextSource getPlaceholder() { return control.getPlaceholder(); }
    public void refresh() { control.updatePresentation(); }
    public int getCursorPosition() { return control.getContentBottom(); }
    /** The caret's offset within the laid-out text, -1 while the field has no focus. */
    public int getLength() { return control.getCaretOffset(); }
    public Rect getBounds() { return control.getBounds(); }
    public TextComposition getStyle() { return control.getComposition(); }
    public int getLeftInset() { return control.getCompositionEnd(); }
    public int getTopInset() { return control.getCompositionStart(); }
    public Rect getPreferredSize() { return control.getClickArea(); }
    public int getRightInset() { return control.getSelectionExtentOffset(); }
    public int getBottomInset() { return control.getSelectionStartOffset(); }
    /** The field's text as laid out (the window the offsets and scroll index), not its accessible name. */
    public TextSource getLabel() { return control.getTextView(); }
    public int getSpacing() { return control.getTextEnd(); }
    public int getPadding() { return control.getTextStart(); }
    public int getIndent() { return control.getScrollLeft(); }
    /**
     * Forwards to measureInset. The result depends on the theme passed in, not on one stored in
     * this view.
     */
    public int measure(Theme theme) { return control.measureInset(theme); }
    /** Whether the placeholder is drawn: it is set and the field is empty and not composing. */
    public boolean isPlaceholderShown() { return control.shouldShowPlaceholder(); }
    public int getLineCount() { return control.getColumns(); }
    /** The search icon's bounds and state, and the clear button's bounds, press and state. */
    public Rect getDialBounds() { return control.getTextBounds(); }
    public boolean getDialState() { return control.isInAnchorArea(); }
    public Rect getBadgeBounds() { return control.getClickArea(); }
    public boolean isBadgePressed() { return control.isMouseDownInside(); }
    public boolean getBadgeState() { return control.isInCaretArea(); }
}
