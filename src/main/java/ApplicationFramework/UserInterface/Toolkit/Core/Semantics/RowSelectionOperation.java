package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;
import java.util.OptionalLong;

/// Operation on a row selection.
public abstract class RowSelectionOperation extends NamedOrdinal {
    /// Adds one row key.
    public static final RowSelectionOperation ADD = new AddOperation("ADD", 0);
    /// Removes one row key.
    public static final RowSelectionOperation REMOVE = new RemoveOperation("REMOVE", 1);
    /// Clears the selection.
    public static final RowSelectionOperation CLEAR = new ClearOperation("CLEAR", 2);
    /// Selects all rows.
    public static final RowSelectionOperation ALL = new AllOperation("ALL", 3);

    /**
     * The array is kept in ordinal order and declared after the constants, so every entry is
     * already set.
     */
    private static final RowSelectionOperation[] ALL_OPERATIONS = {ADD, REMOVE, CLEAR, ALL};

    protected RowSelectionOperation(final String name, final int ordinal) {
        super(name, ordinal);
    }

    /**
     * A null palette fails here, so chooseFrom implementations may use the palette directly.
     */
    public final <T> T choose(final RowSelectionPalette<T> palette) {
        return chooseFrom(Objects.requireNonNull(palette, "palette"));
    }

    /// Returns the palette value for this row selection operation.
    protected abstract <T> T chooseFrom(RowSelectionPalette<T> palette);

    /// Reports whether this operation targets one row key.
    protected abstract boolean hasRowKey();

    /// Rejects a row key whose presence does not match this operation.
    public final void checkRowKey(final OptionalLong rowKey) {
        final var actual = Objects.requireNonNull(rowKey, "rowKey");
        // ADD and REMOVE require a present key, while CLEAR and ALL require an empty one.
        if (actual.isPresent() != hasRowKey()) {
            throw new IllegalArgumentException("row key presence does not match the row selection operation");
        }
    }

    /// Returns every row selection operation in ordinal order.
    public static RowSelectionOperation[] allOperations() {
        // A copy is returned to protect the shared lookup array.
        return ALL_OPERATIONS.clone();
    }

    /// Looks up a row selection operation by its name.
    public static RowSelectionOperation operationByName(final String name) {
        for (RowSelectionOperation operation : ALL_OPERATIONS) {
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        // An unknown name throws rather than returning null.
        throw new IllegalArgumentException("Unknown row selection operation: " + name);
    }
}
