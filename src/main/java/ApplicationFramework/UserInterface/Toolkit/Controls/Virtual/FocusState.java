package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * The table viewport as reported to its scroll listener: the source revision, the first shown
 * row and the shown row count. The table reports it only when one of the three changed.
 */
public final class FocusState {
    private final long revision;
    private final long row;
    private final int column;

    FocusState(long revision, long row, int column) {
        this.revision = revision;
        this.row = row;
        this.column = column;
    }

    public long getRevision() {
        return revision;
    }

    /** The first shown row. */
    public long getRow() {
        return row;
    }

    /** The number of shown rows. */
    public int getColumn() {
        return column;
    }
}
