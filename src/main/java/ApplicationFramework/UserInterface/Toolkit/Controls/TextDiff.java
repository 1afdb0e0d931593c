/*
 * Validates a list of line differences between a left and a right text and lays both texts on one
 * merged axis. On that axis each unchanged stretch appears once, and each difference takes the
 * longer of its two sides. The constructor records each difference's start and end on the axis and
 * the total length, then builds a DiffSide for each text around this object. findIndex
 * binary-searches those starts.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.LineDifference;
import java.util.List;

final class TextDiff {

    final List<LineDifference> changes;   // 防御拷贝，按左侧起点升序、左右两侧各自不重叠

    final long[] unchangedOffsets; // 第 i 个差异在合并坐标中的起点

    final long[] changeEnds; // 第 i 个差异在合并坐标中的终点（两侧跨度取大者）

    /**
     * Length of the merged axis: the unchanged lines plus, for each difference, its longer side.
     */
    final long totalLength;

    final DiffSide leftSide;

    final DiffSide rightSide;

    // 校验差异按序、互不重叠且落在两侧文本内，未改动段与尾部两侧等长，并建合并坐标下标。
    TextDiff(long leftLength, long rightLength, List<LineDifference> changes) {
        if (leftLength < 1L || rightLength < 1L) {
            throw new IllegalArgumentException("an editor text has at least one line");
        }
        this.changes = List.copyOf(changes);
        int count = changes.size();
        unchangedOffsets = new long[count];
        changeEnds = new long[count];
        // Worked example with left 10, right 12 and one difference at left [3,5) and right [3,7):
        // the gaps are both 3, so the start is 3 and the end is 3+max(2,4)=7. The tails are 10-5=5
        // and 12-7=5, so the total is 12.
        long previousLeftEnd = 0L;
        long previousRightEnd = 0L;
        long previousEnd = 0L;
        for (int i = 0; i < count; i++) {
            LineDifference change = changes.get(i);
            long leftStart = change.leftStart();
            long leftEnd = change.leftEnd();
            long rightStart = change.rightStart();
            long rightEnd = change.rightEnd();
            if (leftStart < previousLeftEnd || rightStart < previousRightEnd
                    || leftEnd > leftLength || rightEnd > rightLength) {
                throw new IllegalArgumentException(
                        "differences must be ordered, disjoint, and inside both texts");
            }
            long unchangedLength = leftStart - previousLeftEnd;
            if (unchangedLength != rightStart - previousRightEnd) {
                throw new IllegalArgumentException(
                        "unchanged line gaps must have equal lengths");
            }
            // addExact throws ArithmeticException instead of letting the merged offsets wrap
            // around.
            long unchangedOffset = Math.addExact(previousEnd, unchangedLength);
            long changeEnd = Math.addExact(unchangedOffset,
                    Math.max(leftEnd - leftStart, rightEnd - rightStart));
            unchangedOffsets[i] = unchangedOffset;
            changeEnds[i] = changeEnd;
            previousLeftEnd = leftEnd;
            previousRightEnd = rightEnd;
            previousEnd = changeEnd;
        }
        long finalUnchangedLength = leftLength - previousLeftEnd;
        if (finalUnchangedLength != rightLength - previousRightEnd) {
            throw new IllegalArgumentException(
                    "unchanged line tails must have equal lengths");
        }
        totalLength = Math.addExact(previousEnd, finalUnchangedLength);
        leftSide = new DiffSide(this, true, leftLength);
        rightSide = new DiffSide(this, false, rightLength);
    }

    List<LineDifference> getChanges() {
        return changes;
    }

    long getTotalLength() {
        return totalLength;
    }

    long getUnchangedOffset(int segment) {
        return unchangedOffsets[segment];
    }

    // 最后一个起点 ≤ offset 的差异下标；无则 -1。
    int findIndex(long offset) {
        int lower = 0;
        int upper = unchangedOffsets.length;
        while (lower < upper) {
            int middle = (lower + upper) >>> 1;
            // Example: with starts [3,20], offset 2 gives -1, offset 3 gives 0 and offset 25 gives
            // 1.
            if (unchangedOffsets[middle] <= offset) {
                lower = middle + 1;
            } else {
                upper = middle;
            }
        }
        return lower - 1;
    }

}
