/*
 * Writes the selected row's text to a sink, on the host only. It looks up the index of the
 * selected key in the selector's current source and lets that source write the text. When the
 * source has no items, it only calls the sink's begin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

final class SelectedTextSource
        implements TextSource {
    final VirtualChoiceSelector owner;

    SelectedTextSource(
            VirtualChoiceSelector owner) {
        this.owner =
                Objects.requireNonNull(owner);
    }

    @Override
    public void writeTo(TextSink sink) {
        owner.assertHostAccess();
        if (!owner.hasSelection()) {
            sink.begin();
            return;
        }
        long index =
                owner.source.indexOf(owner.selectedKey);
        owner.source.writeText(index, sink);
    }
}
