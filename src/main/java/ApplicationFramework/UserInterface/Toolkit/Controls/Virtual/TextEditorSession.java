package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Objects;

/** An editing session on a text cell; the field takes the typing. */
final class TextEditorSession implements EditorSession {
    private final CompletionRequest request;

    TextEditorSession(CompletionRequest request) {
        this.request = Objects.requireNonNull(request, "request");
    }

    @Override
    public void attach(EditorHost host) {
        host.hostText(request);
    }

    /** A disabled editor is refused before it is attached. */
    @Override
    public boolean hasChanges() {
        return request.isEnabled();
    }

    /** Whether the hosted editor takes keyboard focus when it opens. */
    @Override
    public boolean isComplete() {
        return true;
    }
}
