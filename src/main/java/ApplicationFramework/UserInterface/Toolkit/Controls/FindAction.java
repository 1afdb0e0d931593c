package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * The actions of a find bar. Each has a private semantic sub-name under the find bar's id.
 */
public final class FindAction extends NamedOrdinal {
    /**
     * The ordinals 0 to 3 match each constant's position in VALUES.
     */
    public static final FindAction FIND_FIELD = new FindAction("FIELD", 0, "findField");
    public static final FindAction PREVIOUS_MATCH = new FindAction("PREVIOUS", 1, "previousMatch");
    public static final FindAction NEXT_MATCH = new FindAction("NEXT", 2, "nextMatch");
    public static final FindAction CLOSE_FIND = new FindAction("CLOSE", 3, "closeFind");

    /**
     * Order must follow the ordinals, since copyValues() returns this sequence.
     */
    private static final FindAction[] VALUES = {
        FIND_FIELD, PREVIOUS_MATCH, NEXT_MATCH, CLOSE_FIND
    };

    /** Sub-name appended to the find bar's id. */
    private final String methodName;

    private FindAction(String name, int ordinal, String methodName) {
        super(name, ordinal);
        this.methodName = methodName;
    }

    /** Returns a copy of all actions. */
    public static FindAction[] copyValues() {
        // Returns a clone, so callers cannot reorder the shared array.
        return VALUES.clone();
    }

    /** Returns the semantic id of this action under the find bar id {@code bar}. */
    public SemanticId findIn(SemanticId bar) {
        Objects.requireNonNull(bar, "bar");
        // The sub-name is appended as a private part of bar.
        return bar.appendPrivate(methodName);
    }
}
