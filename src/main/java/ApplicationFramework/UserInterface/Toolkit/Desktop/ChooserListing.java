package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The entries of one directory as the chooser presents them.
 *
 * <p>A loaded listing keeps every entry selected by {@link PathEntry#isSelectable()}
 * and, when files are listed, the files the filter accepts. Sorting yields a new
 * listing over the same entries.</p>
 */
final class ChooserListing {

    /**
     * The entry limit of a listing.
     */
    static final int MAX_ENTRIES = 20000;

    private final Path directory;

    private final List<PathEntry> entries;

    private final boolean truncated;

    private final boolean complete;

    private ChooserListing(Path directory, List<PathEntry> entries, boolean truncated, boolean complete) {
        this.directory = Objects.requireNonNull(directory, "directory");
        // List.copyOf gives an immutable list and rejects null elements, so getEntries can return
        // it directly and a null entry fails here.
        this.entries = List.copyOf(Objects.requireNonNull(entries, "entries"));
        this.truncated = truncated;
        this.complete = complete;
    }

    /**
     * An empty listing for a directory that cannot be read yet.
     *
     * @param directory the directory being opened
     * @return a pending empty listing
     */
    static ChooserListing empty(Path directory) {
        // Complete is false, which separates a not-yet-read directory from a loaded one that has
        // no entries.
        return new ChooserListing(directory, List.of(), false, false);
    }

    /**
     * Lists a directory and applies the presentation rules.
     *
     * @param directory        the directory to list
     * @param source   the file-system seam
     * @param filter           the save-file filter, or {@code null}
     * @param filesSelectable  whether files are listed
     * @return the complete listing
     */
    static ChooserListing load(Path directory, EntrySource source,
                                      PathFilter filter, boolean filesSelectable) {
        List<PathEntry> found = source.entries();
        ArrayList<PathEntry> kept = new ArrayList<>(found.size());
        // Selectable entries are always kept. Other entries are kept only when files are listed
        // and either no filter is given or it accepts the file name.
        for (PathEntry candidate : found) {
            if (candidate.isSelectable()) {
                kept.add(candidate);
            } else if (!filesSelectable) {
                // Files are left out.
            } else if (filter == null || filter.accepts(candidate.fileName())) {
                kept.add(candidate);
            }
        }
        // The truncation flag comes only from the source. Filtering can shorten the list without
        // setting it.
        boolean truncated = source.isTruncated();
        return new ChooserListing(directory, kept, truncated, true);
    }

    /**
     * The directory this listing describes.
     *
     * @return the listed directory
     */
    Path getDirectory() {
        return directory;
    }

    /**
     * A listing of the same entries in a new order.
     *
     * @param index     the column to sort by
     * @param ascending the sort direction
     * @param strings   the chooser strings
     * @return the sorted listing
     */
    ChooserListing sortedBy(long index, boolean ascending, PathChooserStrings strings) {
        // Sorts a copy, so this listing is unchanged and the truncated and complete flags carry
        // over.
        ArrayList<PathEntry> projected = new ArrayList<>(entries);
        projected.sort(new EntryOrdering(index, ascending, strings));
        return new ChooserListing(directory, projected, truncated, complete);
    }

    /**
     * The visible rows.
     *
     * @return the immutable row list
     */
    List<PathEntry> getEntries() {
        return entries;
    }

    /**
     * The number of visible rows.
     *
     * @return the row count
     */
    long count() {
        return entries.size();
    }

    /**
     * The row at an index.
     *
     * @param index the row index
     * @return the entry
     */
    PathEntry entryAt(long index) {
        // Checked while still a long, so an out-of-range value cannot wrap when narrowed to int.
        if (index < 0L || index >= entries.size()) {
            throw new IndexOutOfBoundsException("no chooser entry at " + index);
        }
        return entries.get((int) index);
    }

    /**
     * Finds a row by file name.
     *
     * @param name the file name
     * @return the row index, or {@code -1}
     */
    long indexOf(String name) {
        // Case-sensitive equality. If two rows share a name, the first match wins.
        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index).fileName().equals(name)) {
                return index;
            }
        }
        return -1L;
    }

    /**
     * Whether the source reported a truncated listing.
     *
     * @return the truncation flag
     */
    boolean isTruncated() {
        return truncated;
    }

    /**
     * Whether the listing reflects a read that completed.
     *
     * @return {@code true} for a loaded directory, including an empty one
     */
    boolean isComplete() {
        return complete;
    }
}
