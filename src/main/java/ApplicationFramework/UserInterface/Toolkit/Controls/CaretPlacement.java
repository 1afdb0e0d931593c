package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Where a text editor's caret goes after its text document replaces a range.
 */
public final class CaretPlacement extends NamedOrdinal {
    /** After the inserted text. */
    public static final CaretPlacement END = new CaretPlacement("END", 0);

    private static final CaretPlacement[] VALUES = {END};

    private CaretPlacement(String name, int ordinal) {
        super(name, ordinal);
    }

    public static CaretPlacement[] values() {
        return VALUES.clone();
    }
}
