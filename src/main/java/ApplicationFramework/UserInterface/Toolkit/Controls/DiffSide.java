package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMark;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineDifference;

/**
 * One side of a text difference: maps this side's lines to the merged rows both panes show and back. A change
 * takes as many rows as its longer side; the shorter side fills the rest with empty rows at the start of the
 * line after the change.
 */
final class DiffSide {
    private final TextDiff diff;
    private final boolean left;
    private final long lineCount;

    DiffSide(TextDiff diff, boolean left, long lineCount) {
        this.diff = diff;
        this.left = left;
        this.lineCount = lineCount;
    }

    /** The number of merged rows. */
    long rowCount() {
        return diff.getTotalLength();
    }

    /** The number of lines of this side. */
    long lineCount() {
        return lineCount;
    }

    /** The line shown at a merged row; a filler row gives the line after its change. */
    long lineAt(long row) {
        int index = diff.findIndex(row);
        if (index < 0) {
            return row;
        }
        LineDifference change = diff.changes.get(index);
        if (row < diff.changeEnds[index]) {
            long inChange = row - diff.unchangedOffsets[index];
            return Math.min(start(change) + inChange, end(change));
        }
        return end(change) + (row - diff.changeEnds[index]);
    }

    /** Whether a merged row is a filler row of this side, past the end of its part of a change. */
    boolean isFiller(long row) {
        int index = diff.findIndex(row);
        if (index < 0 || row >= diff.changeEnds[index]) {
            return false;
        }
        LineDifference change = diff.changes.get(index);
        return row - diff.unchangedOffsets[index] >= end(change) - start(change);
    }

    /** The merged row a line of this side is shown at. */
    long rowOf(long line) {
        int lower = 0;
        int upper = diff.changes.size();
        while (lower < upper) {
            int middle = (lower + upper) >>> 1;
            if (start(diff.changes.get(middle)) <= line) {
                lower = middle + 1;
            } else {
                upper = middle;
            }
        }
        int index = lower - 1;
        if (index < 0) {
            return line;
        }
        LineDifference change = diff.changes.get(index);
        if (line < end(change)) {
            return diff.unchangedOffsets[index] + (line - start(change));
        }
        return diff.changeEnds[index] + (line - end(change));
    }

    /**
     * The gutter mark of a merged row: lines of a change are added, deleted or modified as seen from this side;
     * unchanged and filler rows have none.
     */
    CodeLineMark markAt(long row) {
        int index = diff.findIndex(row);
        if (index < 0 || row >= diff.changeEnds[index] || isFiller(row)) {
            return null;
        }
        LineDifference change = diff.changes.get(index);
        boolean otherEmpty = left
                ? change.rightEnd() == change.rightStart()
                : change.leftEnd() == change.leftStart();
        if (!otherEmpty) {
            return CodeLineMark.MODIFIED;
        }
        return left ? CodeLineMark.DELETED : CodeLineMark.ADDED;
    }

    private long start(LineDifference change) {
        return left ? change.leftStart() : change.rightStart();
    }

    private long end(LineDifference change) {
        return left ? change.leftEnd() : change.rightEnd();
    }
}
