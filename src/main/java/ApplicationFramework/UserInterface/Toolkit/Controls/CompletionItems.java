package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.Collections;
import java.util.List;

/**
 * The candidates of one completion popup as list items; the key of an item is
 * its index. {@code sequence} tells the popups of one field apart.
 */
final class CompletionItems implements ItemSource {

    final long sequence;
    private final List<String> items;

    private final List<String> details;
    private final ImageSource[] icons;

    CompletionItems(long sequence, List<String> items) {
        this(sequence, items, List.of(), new ImageSource[0]);
    }

    private CompletionItems(long sequence, List<String> items, List<String> details, ImageSource[] icons) {
        this.sequence = sequence;
        this.items = List.copyOf(items);
        this.details = List.copyOf(details);
        this.icons = icons.clone();
    }

    /**
     * Entries with a detail text and an optional icon each, as a code editor's completion source
     * lists them; {@code details} is empty or as long as {@code labels}.
     */
    static CompletionItems of(long sequence, List<String> labels, List<String> details, ImageSource[] icons) {
        return new CompletionItems(sequence, labels, details, icons);
    }

    List<String> getLabels() {
        return items;
    }

    /** The detail text of every entry, empty for entries without one. */
    List<String> getDetails() {
        if (details.size() == items.size()) {
            return details;
        }
        return Collections.nCopies(items.size(), "");
    }

    /** Width of the icon column: the widest icon, or 0 when no entry has one. */
    int getIconWidth() {
        int width = 0;
        for (ImageSource icon : icons) {
            if (icon != null) {
                width = Math.max(width, icon.getBounds().width());
            }
        }
        return width;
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
