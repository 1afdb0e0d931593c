package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Comparator;

/**
 * Orders chooser entries by one column. Directories stay first in either direction; equal cells
 * fall back to the name order of {@link EntryComparator}.
 */
final class EntryOrdering implements Comparator<PathEntry> {

    private static final EntryComparator BY_NAME = new EntryComparator();

    private final long column;
    private final boolean ascending;
    private final PathChooserStrings strings;

    EntryOrdering(long column, boolean ascending, PathChooserStrings strings) {
        this.column = column;
        this.ascending = ascending;
        this.strings = strings;
    }

    @Override
    public int compare(PathEntry a, PathEntry b) {
        if (a.directory != b.directory) {
            return a.directory ? -1 : 1;
        }
        int byColumn;
        if (column == FileChooserModel.COLUMN_SIZE) {
            byColumn = Long.compare(a.hasSize() ? a.sizeBytes() : -1L, b.hasSize() ? b.sizeBytes() : -1L);
        } else if (column == FileChooserModel.COLUMN_MODIFIED) {
            byColumn = Boolean.compare(a.hasModifiedTime(), b.hasModifiedTime());
            if (byColumn == 0) {
                byColumn = Long.compare(a.modifiedTimeMillis(), b.modifiedTimeMillis());
            }
        } else if (column == FileChooserModel.COLUMN_KIND) {
            byColumn = a.kindText(strings).compareTo(b.kindText(strings));
        } else {
            byColumn = 0;
        }
        if (byColumn == 0) {
            byColumn = BY_NAME.compare(a, b);
        }
        return ascending ? byColumn : -byColumn;
    }
}
