package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * A scheduled replacement of the label's text.
 */
final class TextChange extends ControlAction {

    private final TextSource text;
    final TextLabel label;

    TextChange(TextLabel label, TextSource text) {
        Objects.requireNonNull(label);
        this.label = label;
        this.text = text;
    }

    @Override
    boolean isDirty() {
        return true;
    }

    @Override
    public Outcome computeResult() {
        // This always replaces the text and relayouts, even for the same source, because the
        // measured width depends on the text.
        label.text = text;
        // A new text is not cut yet, and the cached text is stale.
        label.locked = false;
        label.cachedText = null;
        // Runs after the cut state and cache are reset, so it sees the new text with nothing left
        // over.
        label.refreshText();
        return Outcome.RELAYOUT;
    }
}
