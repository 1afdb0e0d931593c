/*
 * Adapts a TextField into a TextSource by copying the characters of its presentation buffer into a
 * sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class EditorTextSource implements TextSource {
    final TextField editor;

    EditorTextSource(TextField editor) {
        Objects.requireNonNull(editor);
        this.editor = editor;
    }

    @Override
    public void writeTo(TextSink sink) {
        // begin runs first, so the sink restarts before any characters are written.
        sink.begin();
        char[] chars = editor.presentationBuffer.getBuffer();
        int start = editor.presentationBuffer.offset();
        int end = start + editor.presentationBuffer.length();
        // Copies only the window from offset to offset plus length of the backing array, one
        // append call per char; the array can be longer than the live text.
        for (int i = start; i < end; i++) {
            sink.append(chars[i]);
        }
    }
}
