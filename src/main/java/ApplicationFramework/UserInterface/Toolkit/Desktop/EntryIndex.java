package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.List;

final class EntryIndex {
    final List<WindowRecord> entries;

    EntryIndex(final List<WindowRecord> entries) {
        this.entries = entries;
    }

    /**
     * Matches by reference (==), not equals, and returns the first match. Returns null when no
     * entry matches.
     */
    final WindowRecord find(final Object key) {
        for (final var entry : entries) {
            if (entry.key == key) {
                return entry;
            }
        }

        return null;
    }
}
