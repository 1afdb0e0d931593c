package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

/**
 * A read-only view of a {@link TextLabel} handed to its skin.
 */
public final class LabelAccessor extends ControlSkinView {

    /**
     * Every getter delegates to the label, so the skin sees current state and keeps no copy of its
     * own.
     */
    private final TextLabel label;

    LabelAccessor(TextLabel label) {
        super(label);
        this.label = label;
    }

    /** The horizontal placement of the text. */
    public HorizontalAlignment getAlignment() {
        return label.getHorizontalAlignment();
    }

    /**
     * The explicit font slot, else the bold or plain body font chosen by the emphasized flag.
     */
    public ThemeKey<Font2> getForeground() {
        return label.getFontKey();
    }

    /**
     * The explicit background slot, else ThemeTokens.text.
     */
    public ThemeKey<ArgbColor> getBackground() {
        return label.getBackgroundKey();
    }

    /** The label's measured size within the given constraints. */
    public Size measure(LayoutContext cx, Constraints c) {
        return label.measureCore(cx, c);
    }

    /**
     * Goes through the label's host-access check.
     */
    public TextOverflow getOverflow() {
        return label.getOverflow();
    }

    /** The label's text. */
    public TextSource getText() {
        return label.getText();
    }
}
