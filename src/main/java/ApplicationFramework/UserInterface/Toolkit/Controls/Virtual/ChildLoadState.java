/*
 * Two load states, IDLE and LOADING, kept as NamedOrdinal singletons whose subclasses answer
 * isLoading. values returns a copy of the private array, so callers cannot reorder the constants.
 * fromName maps a name back to its constant and throws for any other name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

public abstract class ChildLoadState extends NamedOrdinal {

    public static final ChildLoadState IDLE = new IdleLoadState("IDLE", 0);
    public static final ChildLoadState LOADING = new LoadingLoadState("LOADING", 1);

    ChildLoadState(String name, int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isLoading();

    /**
     * This is declared after the constants because static fields initialise in text order; placed
     * earlier, the array would hold nulls.
     */
    private static final ChildLoadState[] VALUES = {IDLE, LOADING};

    public static ChildLoadState[] values() {
        return VALUES.clone();
    }

    public static ChildLoadState fromName(String name) {
        for (ChildLoadState value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown virtual-tree child-load state: " + name);
    }
}
