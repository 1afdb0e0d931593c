/*
 * Fixed set of two named ordinals, ENTER and FOCUS_LOST. values returns a new copy of the array,
 * so changing it leaves later calls unaffected. fromLabel matches by exact, case-sensitive name
 * and throws IllegalArgumentException for any other string.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public final class TextFieldCommitOrigin extends NamedOrdinal {
    public static final TextFieldCommitOrigin ENTER = new TextFieldCommitOrigin("ENTER", 0);
    public static final TextFieldCommitOrigin FOCUS_LOST = new TextFieldCommitOrigin("FOCUS_LOST", 1);

    private static final TextFieldCommitOrigin[] VALUES = {ENTER, FOCUS_LOST};

    private TextFieldCommitOrigin(String name, int ordinal) {
        super(name, ordinal);
    }

    public static TextFieldCommitOrigin[] values() {
        return VALUES.clone();
    }

    public static TextFieldCommitOrigin fromLabel(String name) {
        for (TextFieldCommitOrigin origin : VALUES) {
            if (origin.getName().equals(name)) {
                return origin;
            }
        }
        throw new IllegalArgumentException("Unknown text-field commit origin: " + name);
    }
}
