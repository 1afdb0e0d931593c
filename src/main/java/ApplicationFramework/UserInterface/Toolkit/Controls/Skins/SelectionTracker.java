package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;

/**
 * Tracks which rows of a virtual list are selected or focused.
 */
final class SelectionTracker {
    /** Stores source. */
    private final ControlFacade source;
    /** Stores single selection? */
    private final boolean singleSelection;
    /** Stores key reference. */
    private final boolean compareByKey;
    /** Stores focus index. */
    private final int focusIndex;
    /** Stores focus key. */
    private final long focusKey;
    /** Controls focus rendering. */
    private final boolean hasFocus;

    /**
     * Creates selection tracker with fields.
     */
    SelectionTracker(ControlFacade model,
              int slotCount,
              int step,
              int viewTop,
              int viewBottom,
              int dir) {
        this.source = model;
        this.singleSelection = model.isSortable();
        boolean overflow = model.hasSelection();
        // Both time values stay 0 unless the model overflows.
        long focusAnchor = overflow ? model.getSelectedRow() : 0L;
        this.focusKey = overflow ? model.getSelectedCell() : 0L;
        // Key comparison applies only outside single-selection mode and only when auto-scroll is
        // off.
        this.compareByKey = !singleSelection && !model.isAutoScroll();
        if (singleSelection) {
            this.focusIndex = -1;
            // Single-selection mode has no focus index. Focus means at least one of the first
            // slotCount lines is visible, so a slotCount of 0 means no focus.
            this.hasFocus = containsSelection(model, slotCount);
        } else {
            this.focusIndex = ColorMixer.findFocusIndex(
                    model,
                    slotCount,
                    step,
                    focusAnchor,
                    focusKey,
                    overflow,
                    viewTop,
                    viewBottom,
                    dir);
            // Focus needs both a found index and a positive step.
            this.hasFocus = focusIndex >= 0 && step > 0;
        }
    }

    /** Returns contains selection. */
    private static boolean containsSelection(ControlFacade model, int slotCount) {
        for (int idx = 0;
             idx < slotCount;
             idx++) {
            if (model.isRowSelected(idx)) {
                return true;
            }
        }
        return false;
    }

    /** Returns whether the line is selected. */
    private boolean isSelectedIndex(int lineIndex) {
        if (singleSelection) {
            return source.isRowSelected(lineIndex);
        }
        if (compareByKey) {
            // In key mode, index equality alone never matches. matchesIndex checks the stamp
            // instead.
            return false;
        }
        return lineIndex == focusIndex;
    }

    /** Returns whether the slot matches the focused line. */
    private boolean matchesIndex(int slot, int lineIndex) {
        if (!compareByKey) {
            return isSelectedIndex(slot);
        }
        // A keyed match needs both the focused slot and a stamp equal to focusKey.
        if (slot != focusIndex) {
            return false;
        }
        long slotKey = source.getColumnKey(lineIndex);
        return slotKey == focusKey;
    }

    /** Returns selected item? */
    final boolean isItemSelected(int slot) {
        if (!hasFocus) {
            return false;
        }
        if (!compareByKey) {
            // Without key comparison, the slot is checked by line index.
            return isSelectedIndex(slot);
        }
        long slotKey = source.getColumnKey(slot);
        return slotKey == focusKey;
    }

}
