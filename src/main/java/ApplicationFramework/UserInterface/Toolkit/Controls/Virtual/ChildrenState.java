package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Whether a parent's children are known. isResolved and isDeferred are always opposite for both
 * constants.
 */
public abstract class ChildrenState extends NamedOrdinal {

    public static final ChildrenState RESOLVED = new ResolvedChildrenState("RESOLVED", 0);
    public static final ChildrenState DEFERRED = new DeferredChildrenState("DEFERRED", 1);

    ChildrenState(String name, int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isResolved();

    public abstract boolean isDeferred();

    /** Whether the children are still to be loaded, so the node holds none yet; as {@link #isDeferred()}. */
    public boolean isLeaf() {
        return isDeferred();
    }

    /** Whether the children are known, so a child row can be shown; as {@link #isResolved()}. */
    public boolean isExpandable() {
        return isResolved();
    }

    /**
     * Must stay below the constants: static fields initialise in text order, so moving it up fills
     * it with nulls.
     */
    private static final ChildrenState[] VALUES = {RESOLVED, DEFERRED};

    public static ChildrenState[] values() {
        return VALUES.clone();
    }

    /**
     * Exact match on getName5(). An unknown name throws.
     */
    public static ChildrenState fromName(String name) {
        for (ChildrenState value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown virtual-tree children state: " + name);
    }
}
