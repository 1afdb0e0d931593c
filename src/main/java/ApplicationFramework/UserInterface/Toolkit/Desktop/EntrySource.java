package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.List;

/**
 * The entries read from one directory, and whether reading stopped at the listing limit.
 */
record EntrySource(List<PathEntry> entries, boolean truncated) {

    EntrySource {
        entries = List.copyOf(entries);
    }

    boolean isTruncated() {
        return truncated;
    }
}
