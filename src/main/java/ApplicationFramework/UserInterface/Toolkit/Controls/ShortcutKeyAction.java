package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;
import java.util.Optional;

/**
 * Routes a classified key stroke: the window's access keys and menu bar take it first, then a
 * command key binding of the active window; a stroke they leave, whose chord the platform maps to
 * an editing or navigation key, then goes to that key's handler as a press with the stroke's
 * modifiers (Enter to the focused control or the default command, Tab to the next control, and so
 * on).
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

    @Override
    Outcome effectKind() {
        Outcome routed = this.owner.handleKeyStroke(this.stroke);
        if (routed != null) {
            return routed;
        }
        // A chord bound to a command runs it while the window is active.
        KeyBinding binding = owner.host.isActive() ? owner.host.resolveKeyBinding(stroke) : null;
        if (binding != null) {
            return binding.command().invoke("invoke:key-binding").wasInvoked()
                    ? WindowContent.DEFAULT_EXTENT : Outcome.NONE;
        }
        Optional<ShortcutMatch> match = stroke.action();
        if (match.isEmpty()) {
            return Outcome.NONE;
        }
        ShortcutMatch action = match.get();
        InputEvent press = new InputEvent(action.action(), stroke.binding().modifiers(),
                action.primaryModifier(), action.secondaryModifier());
        return new ResolveFocusAction(owner, press).effectKind();
    }
}
