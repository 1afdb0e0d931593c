/*
 * Adapts a fixed-choice specification to EditorSource. Opacity comes from the specification, and
 * each lookup asks its source for a fixed-choice control and wraps a found one in a new session.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;
import java.util.Optional;

/**
 * Turns a specification into fixed-choice editing sessions.
 */
final class FixedChoiceEditorSource implements EditorSource {

    private final FixedChoiceCellEditor specification;

    FixedChoiceEditorSource(FixedChoiceCellEditor specification) {
        this.specification = Objects.requireNonNull(specification, "specification");
    }

    @Override
    public boolean isOpaque() {
        return specification.isOpaque();
    }

    @Override
    public Optional<EditorSession> findSource(VirtualCellContext context) {
        // A null Optional from the source throws a NullPointerException instead of counting as
        // empty.
        Optional<FixedChoiceControl> session = Objects.requireNonNull(specification.source().findFixedChoice(context), "fixed-choice editor source returned null");
        if (session.isEmpty()) return Optional.empty();
        return Optional.of(new FixedChoiceEditorSession(session.get()));
    }
}
