package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Tracks the drag of one tab within a strip. Positions are slots: slot {@code i} lies in front of
 * tab {@code i}, and slot {@code n} after the last of {@code n} tabs. The slots directly in front
 * of and after the dragged tab leave it where it is.
 */
final class DragTracker {
    private boolean active;
    private int source = -1;
    private int target = -1;
    private int pointerX;

    /**
     * Starts a drag.
     *
     * @param sourceIndex the dragged tab's index
     * @param x the pointer position where the drag starts
     */
    void begin(int sourceIndex, int x) {
        active = true;
        source = sourceIndex;
        target = -1;
        pointerX = x;
    }

    boolean isActive() {
        return active;
    }

    int sourceIndex() {
        return source;
    }

    /** Returns the slot the tab would be dropped in, or -1 when there is none. */
    int targetIndex() {
        return target;
    }

    /** Returns the slot that shows the drop marker, or -1 while the drop would not move the tab. */
    int dropSlot() {
        return active && movesTab(source, target) ? target : -1;
    }

    /**
     * Follows the pointer.
     *
     * @return whether the drop slot changed
     */
    boolean update(int x, int slot) {
        if (!active) {
            return false;
        }
        pointerX = x;
        final boolean changed = slot != target;
        target = slot;
        return changed;
    }

    /**
     * Ends the drag. A drop that does not move the tab leaves a target of -1.
     *
     * @return whether a drag was running
     */
    boolean finish() {
        final boolean wasActive = active;
        active = false;
        if (!movesTab(source, target)) {
            target = -1;
        }
        return wasActive;
    }

    /**
     * Forgets the drag.
     *
     * @return whether a drag was running, so its marker must be repainted away
     */
    boolean reset() {
        final boolean wasActive = active;
        active = false;
        source = -1;
        target = -1;
        pointerX = 0;
        return wasActive;
    }

    /** Converts a drop slot into the index the moved tab gets once it is taken out. */
    static int destinationIndex(int from, int slot) {
        return slot > from ? slot - 1 : slot;
    }

    /**
     * Returns the slot that moves a tab past its next visible neighbour in a direction, or -1
     * when there is none.
     *
     * @param from the tab's index
     * @param direction negative to move towards the start, positive towards the end
     * @param visibleSlots whether each tab is displayed
     */
    static int keyboardTarget(int from, int direction, boolean[] visibleSlots) {
        if (direction < 0) {
            for (int i = from - 1; i >= 0; i--) {
                if (visibleSlots[i]) {
                    return i;
                }
            }
        } else if (direction > 0) {
            for (int i = from + 1; i < visibleSlots.length; i++) {
                if (visibleSlots[i]) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    private static boolean movesTab(int from, int slot) {
        return slot >= 0 && slot != from && slot != from + 1;
    }
}
