/*
 * Adapts a CheckMenuSpec to MenuCheckSource, keeping the checked flag in the spec's
 * MenuCheckState. applyInput attaches that state to a peer. It has to run before isChecked or
 * resolveAction, because both reach MenuCheckState methods that throw IllegalStateException while
 * no host is attached. Focus follows the spec's enabled flag, and labels pass through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

final class CheckMenuEntry extends MenuCheckSource {
    private final CheckMenuSpec spec;

    CheckMenuEntry(CheckMenuSpec specification) {
        this.spec = Objects.requireNonNull(specification, "specification");
    }

    @Override
    MenuNode getState() {
        return spec;
    }

    @Override
    TextSource getText() {
        return spec.getText();
    }

    @Override
    Optional<MenuCheckState> getCheckedItem() {
        return Optional.of(spec.getCheckState());
    }

    @Override
    boolean isChecked() {
        return spec.getCheckState().isChecked();
    }

    @Override
    void applyInput(ControlPeer peer) {
        // Attaching binds the check state to this peer. Calling it again with the same peer does
        // nothing, and a different peer throws. The spec's optional action is installed only after
        // attaching succeeds.
        spec.getCheckState().attach(peer);
        Optional<Command> action = spec.getAction();
        if (action.isPresent()) {
            peer.onInstalled(action.orElseThrow());
        }
    }

    @Override
    boolean canFocus() {
        return spec.isEnabled();
    }

    @Override
    String formatLabel(String label) {
        return label;
    }

    @Override
    Optional<Outcome> resolveAction(SemanticId presentationId, String name, String trigger) {
        // The trigger argument is not used. toggle flips the flag, schedules the current handler,
        // and always returns PAINT plus SEMANTICS invalidation, so this result is never empty.
        return Optional.of(spec.getCheckState().toggle(presentationId, name));
    }
}
