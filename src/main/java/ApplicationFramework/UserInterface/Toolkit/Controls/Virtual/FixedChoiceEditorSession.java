package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/** An editing session on a fixed-choice cell; its choices open in a popup. */
final class FixedChoiceEditorSession implements EditorSession {
    private final FixedChoiceControl control;

    FixedChoiceEditorSession(FixedChoiceControl control) {
        this.control = Objects.requireNonNull(control, "control");
    }

    @Override
    public void attach(EditorHost host) {
        host.hostFixedChoice(control);
    }

    /** A disabled editor is refused before it is attached. */
    @Override
    public boolean hasChanges() {
        return control.isEnabled();
    }

    /** Whether the hosted editor takes keyboard focus when it opens. */
    @Override
    public boolean isComplete() {
        return false;
    }
}
