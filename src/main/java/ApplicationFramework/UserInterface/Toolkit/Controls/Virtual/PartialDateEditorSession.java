package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/** An editing session on a partial-date cell; the picker opens in a popup. */
final class PartialDateEditorSession implements EditorSession {
    private final DatePickerSettings settings;

    PartialDateEditorSession(DatePickerSettings settings) {
        this.settings = Objects.requireNonNull(settings, "settings");
    }

    @Override
    public void attach(EditorHost host) {
        host.hostPartialDate(settings);
    }

    /** A disabled editor is refused before it is attached. */
    @Override
    public boolean hasChanges() {
        return settings.isEnabled();
    }

    /** Whether the hosted editor takes keyboard focus when it opens. */
    @Override
    public boolean isComplete() {
        return false;
    }
}
