/*
 * Adapts a MenuCommand to MenuCheckSource, reading everything from the spec's Command and keeping
 * no MenuCheckState of its own, so getCheckedItem is always empty. The text, checked flag,
 * focusability, mixed and partial flags and label are all read from the command or its
 * presentation data. Activation invokes the command and reports success as Outcome.NONE, or
 * failure as an empty result. applyInput installs the command on the given peer.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

final class SpecMenuEntry extends MenuCheckSource {
    private final MenuCommand spec;

    SpecMenuEntry(MenuCommand specification) {
        this.spec = Objects.requireNonNull(specification, "specification");
    }

    @Override
    MenuNode getState() {
        return spec;
    }

    @Override
    TextSource getText() {
        // The command's own text label wins, and the spec's text is used only when the command has
        // none.
        TextSource text = spec.getCommand().getTextLabel();
        return text != null ? text : spec.getText();
    }

    @Override
    Optional<MenuCheckState> getCheckedItem() {
        return Optional.empty();
    }

    @Override
    boolean isChecked() {
        // The checked flag comes from the presentation data, while isMixed below reads the
        // command's own isChecked.
        return spec.getCommand().getPresentationData().isChecked();
    }

    @Override
    void applyInput(ControlPeer peer) {
        peer.onInstalled(spec.getCommand());
    }

    @Override
    boolean canFocus() {
        return spec.getCommand().canStart();
    }

    @Override
    boolean isMixed() {
        return spec.getCommand().isChecked();
    }

    @Override
    boolean isPartial() {
        // Partial means the presentation data reports the command as not available.
        return !spec.getCommand().getPresentationData().isAvailable();
    }

    @Override
    String formatLabel(String label) {
        return spec.getCommand().getPresentationData().getLabelOverride().orElse(label);
    }

    @Override
    Optional<Outcome> resolveAction(SemanticId presentationId, String name, String trigger) {
        // The invocation tag joins the trigger and the name. For example, trigger "menu" and name
        // "save" give "invoke:menu:save". A failed invocation yields empty rather than an outcome.
        boolean executed = spec.getCommand().invoke(presentationId, "invoke:" + trigger + ":" + name).isSuccess();
        if (!executed) {
            return Optional.empty();
        }
        return Optional.of(Outcome.NONE);
    }
}
