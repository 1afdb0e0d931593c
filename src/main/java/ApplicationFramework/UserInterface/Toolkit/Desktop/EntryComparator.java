package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders file entries with directories first and names compared case-insensitively.
 */
final class EntryComparator implements Comparator<PathEntry> {

    /**
     * Orders two entries, placing directories first.
     *
     * @param a the first entry
     * @param b the second entry
     * @return a negative value when {@code a} sorts first
     */
    @Override
    public int compare(PathEntry a, PathEntry b) {
        // Directories always sort before files, whatever their names.
        if (a.directory != b.directory) {
            return a.directory ? -1 : 1;
        }
        // Case-insensitive first. Names that differ only in case fall back to an exact comparison,
        // so "A" sorts before "a" and the order is total.
        int byName = a.name.toLowerCase(Locale.ROOT).compareTo(b.name.toLowerCase(Locale.ROOT));
        return byName != 0 ? byName : a.name.compareTo(b.name);
    }
}
