/*
 * Snapshots a tab strip's headers into a fixed, read-only item source. The constructor walks the
 * headers once. For each header it stores the strip's tab index as the key and keeps the header's
 * text, and it maps each key back to its position. Position queries read the key array and text
 * list directly, while key queries go through the map. getRevision stays at 1 because nothing
 * changes after construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item source over a fixed list of tab headers.
 **/
final class ChildIndex implements ItemSource {
    private final long[] keys;

    private final List<TextSource> texts;

    private final Map<Long, Integer> indexByKey;

    ChildIndex(TabStrip tabStrip, List<TabStripItem> headers) {
        super();

        var count = headers.size();
        this.keys = new long[count];
        var texts = new ArrayList<TextSource>(count);
        this.indexByKey = new HashMap<Long, Integer>(count);

        for (var i = 0; i < count; ++i) {
            var header = headers.get(i);
            var key = tabStrip.getTabIndex(header);
            this.keys[i] = key;
            // A repeated key overwrites the earlier map entry, so indexOfKey reports the last
            // position that holds it.
            this.indexByKey.put(key, i);

            var text = header.getText();
            texts.add(text);
        }

        this.texts = List.copyOf(texts);
    }

    @Override
    public long getRevision() {
        return 1;
    }

    @Override
    public long getCount() {
        return this.keys.length;
    }

    @Override
    public long getKeyAt(long position) {
        // Math.toIntExact rejects positions beyond int range with ArithmeticException; other
        // out-of-range positions fail at the array access.
        var index = Math.toIntExact(position);
        return this.keys[index];
    }

    @Override
    public long indexOfKey(long key) {
        var index = this.indexByKey.get(key);
        return index == null ? -1 : index;
    }

    @Override
    public void writeTextAt(long position, TextSink receiver) {
        var index = Math.toIntExact(position);
        var text = this.texts.get(index);
        receiver.begin();
        text.writeTo(receiver);
    }
}
