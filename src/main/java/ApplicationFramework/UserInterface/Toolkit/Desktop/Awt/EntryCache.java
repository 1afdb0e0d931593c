/*
 * Bounded Font2-to-FontEntry map on LinkedHashMap; with accessOrder true it drops the least
 * recently used entry, otherwise the oldest inserted.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

class EntryCache extends LinkedHashMap<Font2, FontEntry> {
    EntryCache(TextLayoutEngine owner, int initialCapacity, float loadFactor, boolean accessOrder, int capacity) {
        super(initialCapacity, loadFactor, accessOrder);
        this.capacity = capacity;
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Font2, FontEntry> eldest) {
        // Checked after each insertion, so with capacity 4 a fifth put evicts one entry and size
        // stays 4.
        return (size() > capacity);
    }

    final int capacity;
    final TextLayoutEngine owner;
}
