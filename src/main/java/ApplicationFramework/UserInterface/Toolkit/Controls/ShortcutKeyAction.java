package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Routes a classified key stroke through the window's key bindings and menu bar.
 */
final class ShortcutKeyAction extends DelegatingBase {

    final FocusRouter owner;

    private final KeyStroke stroke;

    ShortcutKeyAction(FocusRouter owner, KeyStroke stroke) {
        this.owner = Objects.requireNonNull(owner);
        this.stroke = Objects.requireNonNull(stroke, "stroke");
    }

    @Override
    boolean isReversible() {
        return false;
    }

    /** A stroke the bindings do not take (a null route) changes nothing. */
    @Override
    Outcome effectKind() {
        Outcome routed = this.owner.handleKeyStroke(this.stroke);
        return routed == null ? Outcome.NONE : routed;
    }
}
