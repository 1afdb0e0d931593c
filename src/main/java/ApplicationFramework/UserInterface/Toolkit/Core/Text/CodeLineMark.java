package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/**
 * Closed set of gutter marks. The constructor and dispatch are package-private, so only this
 * package adds variants.
 */
public abstract class CodeLineMark extends NamedOrdinal {

    public static final CodeLineMark BREAKPOINT = new BreakpointMark("BREAKPOINT", 0);
    public static final CodeLineMark DISABLED_BREAKPOINT = new DisabledBreakpointMark("DISABLED_BREAKPOINT", 1);
    public static final CodeLineMark ERROR = new ErrorMark("ERROR", 2);
    public static final CodeLineMark WARNING = new HintLineMark("WARNING", 3);
    public static final CodeLineMark LOCKED = new LockedMark("LOCKED", 4);
    public static final CodeLineMark ADDED = new AddedMark("ADDED", 5);
    public static final CodeLineMark MODIFIED = new ModifiedMark("MODIFIED", 6);
    public static final CodeLineMark DELETED = new DeletedMark("DELETED", 7);

    /**
     * The order must match ordinals 0 to 7. count and allMarks read this table.
     */
    private static final CodeLineMark[] ALL = {
            BREAKPOINT, DISABLED_BREAKPOINT, ERROR, WARNING, LOCKED, ADDED, MODIFIED,
            DELETED
    };

    private final boolean highlighted;
    private final boolean removable;
    private final int severity;

    CodeLineMark(String name, int ordinal, boolean highlighted, boolean removable, int severity) {
        super(name, ordinal);
        this.highlighted = highlighted;
        this.removable = removable;
        this.severity = severity;
    }

    /**
     * A null palette is rejected before dispatching to the subclass's palette entry.
     */
    public final <T> T choose(CodeLineMarkPalette<T> palette) {
        return dispatch(Objects.requireNonNull(palette, "palette"));
    }

    abstract <T> T dispatch(CodeLineMarkPalette<T> palette);

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isRemovable() {
        return removable;
    }

    public int getSeverity() {
        return severity;
    }

    /** {@link #getSeverity()} under another name. */
    public int severity() {
        return getSeverity();
    }

    /** Whether the mark is drawn in the right-hand gutter column: the {@linkplain #isHighlighted() highlighted} change marks are. */
    public boolean isRightSide() {
        return isHighlighted();
    }

    /** Whether the mark covers every line of its range rather than its first: the {@linkplain #isRemovable() removable} ones do. */
    public boolean spansLines() {
        return isRemovable();
    }

    /// Gets the number of CodeLineMark values.
    ///
    /// @return The number of CodeLineMark values.
    public static int count() {
        return ALL.length;
    }

    /// Gets a defensive copy of all CodeLineMark values.
    ///
    /// @return A defensive copy of all CodeLineMark values.
    public static CodeLineMark[] allMarks() {
        // The table is cloned so callers cannot reorder or replace shared entries.
        return ALL.clone();
    }

    /// Gets a CodeLineMark by its name. Throws when the name is unknown.
    ///
    /// @param label Name of the mark.
    /// @return CodeLineMark with the given name.
    public static CodeLineMark fromLabel(String label) {
        // Linear scan with an exact, case-sensitive name match.
        for (CodeLineMark codeLineMark : ALL) {
            if (codeLineMark.getName().equals(label)) {
                return codeLineMark;
            }
        }
        throw new IllegalArgumentException("Unknown code line mark: " + label);
    }

}
