package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A selection hint made of an index and an optional one-shot key.
 */
final class SelectionState {

    static final int NONE = -1;

    private int index = NONE;
    private boolean hasKey;
    private long key;

    int getIndex() {
        return index;
    }

    boolean setIndex(int index) {
        // Reports true only when the index actually changes.
        if (this.index == index) return false;
        this.index = index;
        return true;
    }

    boolean setKey(long key) {
        // Setting the same key again returns false, but the hint stays present.
        boolean same = hasKey && this.key == key;
        hasKey = true;
        this.key = key;
        return !same;
    }

    /**
     * Consumes the key hint.
     *
     * @return whether a key hint was present
     */
    boolean consume() {
        // Only the presence flag is cleared, so matches returns false afterwards for every key.
        if (!hasKey) return false;
        hasKey = false;
        return true;
    }

    boolean matches(long key) {
        return hasKey && this.key == key;
    }

    void reset() {
        // The key value is left as is; with hasKey false it is never read.
        this.index = NONE;
        this.hasKey = false;
    }
}
