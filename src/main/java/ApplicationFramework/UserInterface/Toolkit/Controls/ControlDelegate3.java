package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Skin-facing view of a TextField. Every accessor forwards to the control, so each call reads the
 * control's current state and nothing is cached here.
 */
public final class ControlDelegate3 extends ControlSkinView {
    private final TextField control;

    ControlDelegate3(TextField control) {
        super(control);
        this.control = control;
    }

    public float getWeight() { return control.decorationProgress(); }
    public boolean isVisible() { return control.isVisible(); }
    public boolean isSelected8() { return control.isSelected(); }
    public boolean isHovered7() { return control.isHovered(); }
    public TextSource getText() { return TextSource.of(control.getText()); }
    public void refresh() { control.refresh(); }
    public int getCursorPosition() { return control.getCursorPosition(); }
    public int getLength() { return Math.toIntExact(control.getLength()); }
    public Rect getBounds() { return control.getBounds(); }
    public TextComposition getStyle() { return control.getStyle(); }
    public int getLeftInset() { return control.getLeftInset(); }
    public int getTopInset() { return control.getTopInset(); }
    public Rect getPreferredSize() { return control.getPreferredSize(); }
    public int getRightInset() { return control.getRightInset(); }
    public int getBottomInset() { return control.getBottomInset(); }
    public TextSource getLabel() { return TextSource.of(control.getLabel()); }
    public int getSpacing() { return control.getSpacing(); }
    public int getPadding() { return control.getPadding(); }
    public int getIndent() { return control.getIndent(); }
    /**
     * Forwards to measureInset. The result depends on the theme passed in, not on one stored in
     * this view.
     */
    public int measure(Theme theme) { return control.measureInset(theme); }
    public boolean isMultiline() { return control.isMultiline(); }
    public int getLineCount() { return control.requireOwnership(); }
}
