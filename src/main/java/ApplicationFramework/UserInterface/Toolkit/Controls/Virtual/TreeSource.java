package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Supplies rows to the virtual tree by key and position. Root and child lookups report a key that
 * is not found as -1 rather than throwing. RetainedTree then drops that key when it rebuilds.
 */
public interface TreeSource {

    /**
     * Returns the total row count.
     *
     * @return total row count
     */
    long getTotalRows();

    /**
     * Returns the root row count.
     *
     * @return root row count
     */
    long getRootCount();

    /**
     * Returns the root key at one root position.
     *
     * @param index root position
     * @return root key
     */
    long getRootKey(long index);

    /**
     * Finds the root position of a key, returning -1 when no root matches.
     *
     * @param key candidate root key
     * @return root position, or -1 when no root matches
     */
    long findRootKey(long key);

    /**
     * Returns the children state of one parent.
     *
     * @param parentKey parent row key
     * @return children state of the parent
     */
    ChildrenState getChildrenState(long parentKey);

    /**
     * Returns the immediate child count of one parent.
     *
     * @param parentKey parent row key
     * @return immediate child count of the parent
     */
    long getChildCount(long parentKey);

    /**
     * Returns the child key at one position under a parent.
     *
     * @param parentKey parent row key
     * @param index child position
     * @return child key
     */
    long getChildKey(long parentKey, long index);

    /**
     * Finds the position of a child key under one parent, returning -1 when no direct child matches.
     *
     * @param parentKey parent row key
     * @param key candidate child key
     * @return child position, or -1 when no direct child matches
     */
    long resolveChildKey(long parentKey, long key);
}
