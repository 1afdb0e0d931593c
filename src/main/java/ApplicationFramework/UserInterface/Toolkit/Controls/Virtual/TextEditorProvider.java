/*
 * Resolves a cell context to a text editor session. It asks the specification's editor source for
 * a lookup result and wraps any completion request it finds in a new session.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;
import java.util.Optional;

/** Resolves a cell context to an editor session through the specification's text editor source. */
final class TextEditorProvider implements EditorSource {

    TextEditorProvider(TextCellEditor c) {
        this.specification = Objects.requireNonNull(c, "specification");
    }

    @Override
    public Optional<EditorSession> findSource(VirtualCellContext v) {
        // The lookup must return an Optional, never null; an empty Optional means the cell has no
        // editor.
        final Optional optional = Objects.requireNonNull(
                this.specification.getEditorSource().lookup(v),
                "text editor source returned null");
        if (optional.isEmpty()) {
            return Optional.empty();
        }
        // A present value must be a CompletionRequest or the cast throws. Each call builds a new
        // session.
        final CompletionRequest z = (CompletionRequest) optional.get();
        return Optional.of(new TextEditorSession(z));
    }

    private final TextCellEditor specification;
}
