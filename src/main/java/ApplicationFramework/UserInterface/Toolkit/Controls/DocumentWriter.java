/*
 * Writes the code editor's whole text buffer into a sink: it starts the sink, then appends the
 * buffer's character region from its offset for its length.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class DocumentWriter implements TextSource {
    final CodeEditor owner;

    DocumentWriter(CodeEditor owner) {
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public void writeTo(TextSink destination) {
        TextSink pending = Objects.requireNonNull(destination, "destination");
        // begin is called before the region is appended.
        pending.begin();
        pending.appendRegion(owner.textBuffer.chars(),
                owner.textBuffer.offset(),
                owner.textBuffer.length());
    }
}
