/*
 * Exposes a Badge model to its skin. Severity, text and style resolution each forward directly to
 * the model, which is also handed to the ControlSkinView base at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Badge element descriptor. */
public final class BadgeControl extends ControlSkinView {
    private final Badge model;

    BadgeControl(final Badge model) {
        super(model);
        this.model = model;
    }

    /** Resolves a caller style. */
    public <T> T resolveStyle(final BadgeStyle<T> style) {
        return model.resolvePalette(style);
    }

    public BadgeSeverity severity() {
        return model.getSeverity();
    }

    /** Badge text source. */
    public TextSource text() {
        return model.getText();
    }
}
