package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.List;

/**
 * The candidates of one completion popup as list items; the key of an item is
 * its index. {@code sequence} tells the popups of one field apart.
 */
final class CompletionItems implements ItemSource {

    final long sequence;
    private final List<String> items;

    CompletionItems(long sequence, List<String> items) {
        this.sequence = sequence;
        this.items = List.copyOf(items);
    }

    @Override
    public long firstKey() {
        return items.isEmpty() ? -1L : 0L;
    }

    @Override
    public long size() {
        return items.size();
    }

    @Override
    public long nextKey(long currentKey) {
        return currentKey + 1 < items.size() ? currentKey + 1 : -1L;
    }

    @Override
    public long previousKey(long currentKey) {
        return currentKey > 0 ? currentKey - 1 : -1L;
    }

    @Override
    public void writeLabel(long index, TextSink sink) {
        sink.begin();
        sink.appendSequence(items.get(Math.toIntExact(index)));
    }
}
