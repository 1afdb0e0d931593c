package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;
import java.util.Optional;

/**
 * Adapts a partial-date editor specification to an editor source: a session is
 * opened only when the specification's source yields settings for the cell.
 */
final class PartialDateEditorProvider implements EditorSource {

    private final PartialDateCellEditor specification;

    PartialDateEditorProvider(PartialDateCellEditor specification) {
        this.specification = Objects.requireNonNull(specification, "specification");
    }

    /**
     * A null Optional from the settings source is a contract violation and throws
     * NullPointerException. An empty Optional opens no session. Each call that has settings
     * creates a new session.
     */
    @Override
    public Optional<EditorSession> findSource(VirtualCellContext context) {
        Optional<DatePickerSettings> settings = Objects.requireNonNull(
                specification.getSettingsSource().resolve(context), "partial-date editor source returned null");
        if (settings.isEmpty()) return Optional.empty();
        return Optional.of(new PartialDateEditorSession(settings.get()));
    }

}
