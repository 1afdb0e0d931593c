package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CollapseRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The path chooser's listing: the entries of the chooser's directory in a table, the places it
 * can jump to, and the timer that lists the directory again while the window shows. Selecting a
 * row shows its entry in the chooser's name field; activating a row opens a folder or chooses a
 * file, after asking whether a file may be replaced when the chooser saves.
 */
final class PathChooserView {
    /** How long the listing waits before the directory is listed again. */
    private static final long REFRESH_DELAY_MILLIS = 2000L;
    private static final long REFRESH_PERIOD_MILLIS = 250L;

    private final PathChooserDialog chooser;
    /** The table of entries, set once the chooser has built it with this view's handlers. */
    VirtualTable table;
    private final RefreshTimer timer;
    private final Map<SemanticId, Path> places = new HashMap<>();
    /** The chooser's window, once it is open. */
    Window2 host;
    boolean disposed;
    /** The text typed to find an entry; a new selection clears it. */
    String typedText = "";
    /** The replace prompt a row activation opened, until it is answered. */
    ConfirmDialog pendingPrompt;
    /** Whether the name field was edited after the selected row was shown in it. */
    private boolean selectionStale;

    PathChooserView(PathChooserDialog chooser) {
        this.chooser = Objects.requireNonNull(chooser, "chooser");
        this.timer = new RefreshTimer(this, REFRESH_DELAY_MILLIS, REFRESH_PERIOD_MILLIS);
    }

    /** Remembers the directory a place control stands for, so activating its id opens it. */
    void addPlace(SemanticId id, Path directory) {
        places.put(Objects.requireNonNull(id, "id"), Objects.requireNonNull(directory, "directory"));
    }

    /** Starts following the directory once the chooser's window is open. */
    void attach(Window2 window) {
        host = Objects.requireNonNull(window, "window");
        timer.start();
    }

    /** Stops following the directory; nothing the view holds acts any more. */
    void dispose() {
        disposed = true;
        timer.stop();
    }

    /** Shows a listing in the table. */
    void show(FileChooserModel model) {
        table.setSource(model);
        selectionStale = false;
        typedText = "";
    }

    /** The number of entries the view shows of a listing. */
    long count(ChooserListing listing) {
        return listing.count();
    }

    void setSelectionStale(boolean stale) {
        selectionStale = stale;
    }

    boolean isSelectionStale() {
        return selectionStale;
    }

    /** Opens the place whose control has the given id. */
    void activate(SemanticId key) {
        Path place = places.get(key);
        if (place != null && !disposed && pendingPrompt == null) {
            chooser.openDirectory(place, "");
        }
    }

    /** The selection moved to a row: the row is scrolled into view and shown in the name field. */
    void scrollTo(long row) {
        ChooserListing listing = chooser.currentListing;
        if (disposed || row < 0L || row >= listing.count()) {
            return;
        }
        host.getWindowContent().invokeSemanticRequest(
                new CollapseRangeCommand(table.semanticId(), row, FileChooserModel.COLUMN_NAME));
        chooser.showSelection(listing.entryAt(row));
        selectionStale = false;
    }

    /** A row was activated: a folder opens; a file is chosen, after a replace prompt when saving. */
    void moveTo(long row) {
        ChooserListing listing = chooser.currentListing;
        if (disposed || pendingPrompt != null || chooser.pendingRequest != null || chooser.finished
                || row < 0L || row >= listing.count()) {
            return;
        }
        PathEntry entry = listing.entryAt(row);
        if (!entry.isDirectory() && chooser.savesFile()) {
            pendingPrompt = chooser.promptReplace(entry, new ResultHandler(this, entry, false)::onComplete);
            return;
        }
        openEntry(entry, true);
    }

    /**
     * Opens a folder, keeping the name the user typed when {@code retain} is set, or chooses a file.
     */
    void openEntry(PathEntry entry, boolean retain) {
        if (disposed || chooser.finished) {
            return;
        }
        if (entry.isDirectory()) {
            chooser.openDirectory(entry.path(), retain && chooser.entryEdited ? chooser.currentName() : "");
        } else {
            chooser.select(entry, "");
        }
    }

    /** Lists the directory again and arms the next refresh. */
    void refresh() {
        if (disposed) {
            return;
        }
        chooser.reload();
        timer.start();
    }
}
