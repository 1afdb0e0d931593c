/*
 * Supplies the text for a toolbar choice's current selection. After owner.assertHostAccess, an
 * empty source writes only sink.begin(). Otherwise selectedKey is mapped through nextKeyAfter to a
 * position, and the source writes that position's value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

final class ViewTextWriter implements TextSource {

    final ToolbarChoice owner;

    ViewTextWriter(ToolbarChoice owner) {
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public void writeTo(TextSink sink) {
        owner.assertHostAccess();
        if (owner.source.getEnd() == 0L) {
            sink.begin();
            return;
        }
        // With an ExtraEntryList source, a selected extra key maps to the appended slot, so the
        // snapshot text is written.
        long key = owner.source.nextKeyAfter(owner.selectedKey);
        owner.source.writeValue(key, sink);
    }
}
