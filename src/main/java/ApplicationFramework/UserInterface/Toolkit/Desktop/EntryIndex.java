/*
 * Looks up a window record by the exact object stored as the record's identity.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.List;

final class EntryIndex {
    final List<WindowRecord> records;

    EntryIndex(final List<WindowRecord> entries) {
        this.records = entries;
    }

    final WindowRecord find(final Object key) {
        // Scans in list order and compares with ==, so only the same instance matches; the first
        // hit wins, and the result is null when nothing matches.
        for (final var entry : records) {
            if (entry.identity == key) {
                return entry;
            }
        }

        return null;
    }
}
