package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/** Applies a text to a control's content and refreshes the
 *  control. */
final class EditorOperation extends ControlAction {

    private final TextSource selection;
    final Button editor;

    EditorOperation(
            Button editor,
            TextSource selection) {

        this.editor = Objects.requireNonNull(editor);
        this.selection = selection;
    }

    @Override
    public Outcome computeResult() {

        // The refresh runs after the content change so the control shows the new text. The outcome
        // of updateText is returned as it is.
        var outcome = editor.content.updateText(selection);
        editor.refreshText();

        return outcome;
    }
}
