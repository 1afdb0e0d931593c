/*
 * Handles pointer input on a virtual table's column header: resizing a column by dragging its
 * right edge, reordering columns by dragging, and posting header press and release actions.
 * onPress picks the gesture. A press within three units of a resizable edge starts a resize, which
 * onResizeDrag updates and finishResize commits. With reorderable columns, a press only arms a
 * drag; onDrag starts it after four units of travel, and onHover then either moves the column or
 * posts a release action. Resize state and drag state are separate groups of fields with their own
 * reset methods, and all geometry is read from and written to the shared table.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class VirtualTableHeaderInteraction {
    private final VirtualTable table;
    /**
     * Index of the column being resized, or -1 when no resize is in progress. activeKey keeps its
     * key so refreshPressed can find the column again after columns shift.
     */
    int activeIndex = -1;
    private long activeKey;
    /**
     * Signed distance from the pointer to the column's right edge at press time. Every drag
     * subtracts it so the edge stays under the same grab point.
     */
    private int pressOffset;
    private int pressStart;
    private int pressSize;
    private boolean pressMoved;
    int activeExtent;
    /**
     * Long.MIN_VALUE whenever no resize is active.
     */
    long activeStamp = Long.MIN_VALUE;
    long activeVersion;
    boolean layoutTracked;
    private boolean atEnd;
    /**
     * Total width of the columns to the left of the resized one, recorded by prepareSizing.
     */
    private long prefixBefore;
    /**
     * Total width of every other column, including those on the left, so adding a candidate width
     * gives the new overall total.
     */
    private long suffixAfter;
    private int activeWidth;
    private boolean layoutCached;
    private int cachedCount;
    /**
     * Scratch arrays for the cached layout, indexed by display column. They only grow, and entries
     * at or past cachedCount hold values from earlier presses.
     */
    private int[] widths = new int[0];
    private int[] minWidths = new int[0];
    private int[] maxWidths = new int[0];
    private int[] offsets = new int[0];
    private int[] sizes = new int[0];
    private final ProportionalDistributor sizeSolver = new ProportionalDistributor();
    /**
     * Column whose resize edge is under the pointer, or -1; while a resize runs it stays on the
     * active column.
     */
    int hoverIndex = -1;
    /**
     * Display index of the column armed for reordering, or -1 when none is armed. currentKey holds
     * its key so the code can check that the column has not moved.
     */
    int currentIndex = -1;
    long currentKey;
    private int dragStart;
    boolean dragging;
    /**
     * Insertion index for the dragged column, from 0 up to and including columnCount.
     */
    int dragColumn;

    VirtualTableHeaderInteraction(VirtualTable table) {
        this.table = table;
    }

    /**
     * Drops any resize press, cached sizing, armed drag and hover, without committing or posting
     * anything.
     */
    void reset() {
        activeIndex = -1;
        activeKey = 0L;
        pressOffset = 0;
        pressStart = 0;
        pressSize = 0;
        pressMoved = false;
        clearSizing();
        clearDrag();
        hoverIndex = -1;
    }

    void clearHoverIndex() {
        hoverIndex = -1;
    }

    Outcome onPress(int x, int origin) {
        // Uses long arithmetic so subtracting the origin cannot overflow int.
        long offset = (long)x - origin;
        int edge = this.findResizeEdge(offset);
        if (edge != -1) {
            return this.pressColumn(edge, offset);
        }
        // With reorderable columns, a press only arms a drag. The header handler is posted from
        // releaseColumn when the pointer is released over the same column.
        if (this.table.columnsReorderable) {
            return this.armPress(x, offset);
        }
        // Without reordering, the press action is posted immediately with the column key and the
        // column's offset.
        CellEventHandler handler = this.table.emptyTextHandler;
        if (handler == VirtualTable.DEFAULT_STRATEGY) {
            return Outcome.NONE;
        }
        int column = this.table.columnAt(offset);
        if (column < 0) {
            return Outcome.NONE;
        }
        long columnKey = this.table.activeColumnSourceKeys[column];
        long columnId = this.table.columnIds[column];
        long end = this.table.offsetOf(columnId);
        HeaderPressEvent event = new HeaderPressEvent(columnKey, end);
        ActionRunnable action = new ActionRunnable(handler, event);
        this.table.postAction("pressHeader", columnKey, action);
        return Outcome.NONE;
    }

    private Outcome armPress(int x, long offset) {
        int column = this.table.columnAt(offset);
        if (column < 0) {
            return Outcome.NONE;
        }
        this.currentIndex = column;
        this.currentKey = this.table.activeColumnSourceKeys[column];
        this.dragStart = x;
        this.dragging = false;
        this.dragColumn = column;
        return Outcome.NONE;
    }

    Outcome onDrag(int x) {
        if (!this.dragging) {
            // The four-unit threshold stops a plain click from starting a drag. Once a drag
            // starts, dragColumn changes meaning from the pressed column to an insertion index.
            if (java.lang.Math.abs((long)x - this.dragStart) >= 4L && this.canStartDrag()) {
                this.dragging = true;
                this.dragColumn = this.columnIndexAt(x);
                return Outcome.CHANGED;
            }
            return Outcome.NONE;
        }
        int column = this.columnIndexAt(x);
        // Returns CHANGED only when the insertion index moves, so dragging within one slot does
        // not ask for a repaint.
        if (column == this.dragColumn) {
            return Outcome.NONE;
        }
        this.dragColumn = column;
        return Outcome.CHANGED;
    }

    /**
     * A drag needs between 2 and 1024 live columns, and the armed column must still be at its
     * recorded index with the same key.
     */
    private boolean canStartDrag() {
        long liveCount = this.table.liveColumnCount();
        if (liveCount >= 2L && liveCount <= 1024L) {
            int current = this.currentIndex;
            return current < this.table.columnCount && this.table.activeColumnSourceKeys[current] == this.currentKey;
        }
        return false;
    }

    /**
     * Returns the first column whose midpoint lies right of the pointer, or columnCount if the
     * pointer is past the last midpoint. For example, two 100-wide slots at 0 and 100 with offset
     * 120 give 1, because 120 passes midpoint 50 but not midpoint 150.
     */
    private int columnIndexAt(int x) {
        long offset = (long)x - this.table.headerBounds().left();
        for (int index = 0; index < this.table.columnCount; ++index) {
            if (offset < this.table.columnSlotStarts[index] + this.table.columnSlotWidths[index] / 2L) {
                return index;
            }
        }
        return this.table.columnCount;
    }

    /**
     * Ends an armed reorder. The drag state is copied and then cleared first, so every path leaves
     * nothing armed. A release over the same column without dragging posts the release action, and
     * a finished drag moves the column to the insertion index.
     */
    Outcome onHover(int x, int y, boolean hovering) {
        if (this.currentIndex == -1) {
            return Outcome.NONE;
        }
        long key = this.currentKey;
        boolean dragged = this.dragging;
        int column = this.dragColumn;
        int hoverFlag = !dragged && this.isHoverOnCurrent(x, y, hovering) ? 1 : 0;
        this.clearDrag();
        if (hoverFlag != 0) {
            return this.releaseColumn(key);
        }
        if (!dragged) {
            return Outcome.NONE;
        }
        Outcome result = this.table.moveColumn(key, column);
        return Outcome.CHANGED.combine(result);
    }

    private boolean isHoverOnCurrent(int x, int y, boolean hovering) {
        if (!hovering) {
            return false;
        }
        int hovered = this.headerIndexAt(x, y);
        return hovered >= 0 && this.table.activeColumnSourceKeys[hovered] == this.currentKey;
    }

    /**
     * Returns -1 above or below the visible header band; otherwise it returns the column at the
     * horizontal offset, or -1 if there is none.
     */
    int headerIndexAt(int x, int y) {
        Rect bounds = this.table.headerBounds();
        long offsetY = (long)y - bounds.top();
        int height = this.table.visibleHeaderHeight();
        if (offsetY < 0L || offsetY >= (long)height) {
            return -1;
        }
        long offsetX = (long)x - bounds.left();
        int column = this.table.columnAt(offsetX);
        return column < 0 ? -1 : column;
    }

    /**
     * Cancels an armed reorder without moving anything. It returns CHANGED only if a drag had
     * started, so the drag feedback is redrawn away.
     */
    Outcome finishDrag() {
        if (this.currentIndex == -1) {
            return Outcome.NONE;
        }
        boolean dragged = this.dragging;
        this.clearDrag();
        return dragged ? Outcome.CHANGED : Outcome.NONE;
    }

    void clearDrag() {
        this.currentIndex = -1;
        this.currentKey = 0L;
        this.dragStart = 0;
        this.dragging = false;
        this.dragColumn = 0;
    }

    /**
     * Finds the column by key among the live columns rather than by the armed index. Nothing is
     * posted if there is no handler or the key is no longer found.
     */
    private Outcome releaseColumn(long key) {
        CellEventHandler handler = this.table.emptyTextHandler;
        if (handler == VirtualTable.DEFAULT_STRATEGY) {
            return Outcome.NONE;
        }
        long liveCount = this.table.liveColumnCount();
        long columnIndex = VirtualTable.findColumnIndex(this.table.source, key, liveCount);
        if (columnIndex == -1L) {
            return Outcome.NONE;
        }
        long end = this.table.offsetOf(columnIndex);
        HeaderPressEvent event = new HeaderPressEvent(key, end);
        ActionRunnable action = new ActionRunnable(handler, event);
        this.table.postAction("releaseHeader", key, action);
        return Outcome.NONE;
    }

    private int findResizeEdge(long offset) {
        if (!this.table.columnsResizable) {
            return -1;
        }
        // A column edge within three units of the pointer can be dragged to resize.
        for (int index = 0; index < this.table.columnCount; ++index) {
            if (java.lang.Math.abs(offset - ((long)this.table.columnSlotStarts[index] + this.table.columnSlotWidths[index])) > 3L) continue;
            long columnKey = this.table.activeColumnSourceKeys[index];
            // The first edge within reach decides; if that column is fixed, the search stops with
            // -1 instead of trying a later edge. For example, a column starting at 100 with width
            // 80 has its edge at 180 and is hit by offsets 177 to 183.
            if (!this.isFixedColumn(index) && !this.table.isColumnFixed(columnKey)) {
                return index;
            }
            return -1;
        }
        return -1;
    }

    private boolean isFixedColumn(int index) {
        // The last column cannot be resized when it stretches to fit. It also cannot be resized
        // when allowSorting is set, no anchor key is set, every live column is shown and the
        // widths add up to less than clampRowCount of the header width.
        if (this.table.columnFitting && this.table.stretchColumns && index == this.table.columnCount - 1) {
            return true;
        }
        if (this.table.allowSorting && index == this.table.columnCount - 1 && this.table.anchorColumnKey == 0L) {
            if (this.table.liveColumnCount() != this.table.columnCount) {
                return false;
            }
            long total = 0L;
            for (int i1 = 0; i1 < this.table.columnCount; ++i1) {
                long columnId = this.table.columnIds[i1];
                total += (long)this.table.columnWidth(this.table.source, columnId);
            }
            int width = this.table.headerBounds().width();
            return total < this.table.clampRowCount(width);
        }
        return false;
    }

    private Outcome pressColumn(int column, long offset) {
        long columnEnd = (long)this.table.columnSlotStarts[column] + this.table.columnSlotWidths[column];
        this.activeIndex = column;
        this.activeKey = this.table.activeColumnSourceKeys[column];
        // findResizeEdge accepted this press, so the offset is within three units of the edge and
        // toIntExact cannot throw.
        this.pressOffset = Math.toIntExact(offset - columnEnd);
        this.pressStart = this.table.columnSlotStarts[column];
        this.pressSize = this.table.columnSlotWidths[column];
        this.pressMoved = false;
        // Header width, frame revision and anchor key are recorded at press time in
        // package-visible fields. hoverIndex is pinned to this column so its edge stays
        // highlighted.
        this.activeExtent = this.table.headerBounds().width();
        this.activeStamp = this.table.frameRevision;
        this.activeVersion = this.table.anchorColumnKey;
        this.prepareSizing(column);
        this.hoverIndex = column;
        return Outcome.CHANGED;
    }

    private void prepareSizing(int column) {
        this.clearSizing();
        // Edge snapping is enabled only when these all hold: allowSorting or fitting with stretch
        // applies, no anchor column key is set, and all live columns are shown.
        if (!this.table.allowSorting && (!this.table.columnFitting || !this.table.stretchColumns) || this.table.anchorColumnKey != 0L) {
            return;
        }
        if (this.table.liveColumnCount() != this.table.columnCount) {
            return;
        }
        long before = 0L;
        long total = 0L;
        int activeSize = 0;
        for (int index = 0; index < this.table.columnCount; ++index) {
            long columnId = this.table.columnIds[index];
            int size = this.table.columnWidth(this.table.source, columnId);
            if (index < column) {
                before += (long)size;
            }
            if (index == column) {
                activeSize = size;
            }
            total += (long)size;
        }
        int width = this.table.headerBounds().width();
        int limit = this.table.clampRowCount(width);
        // Without stretching, columns that already reach the limit are laid out at their own
        // widths, so no tracking is needed.
        if (!this.table.stretchColumns && total >= (long)limit) {
            return;
        }
        this.layoutTracked = true;
        this.atEnd = this.table.stretchColumns && this.table.columnFitting;
        this.prefixBefore = before;
        this.suffixAfter = total - (long)activeSize;
        this.activeWidth = activeSize;
        this.cacheColumnSizes();
    }

    private void cacheColumnSizes() {
        // Widths, minimums and maximums are cached only when hasSelectionSource holds; otherwise
        // computeEdge works from the prefix and suffix sums alone.
        if (!this.table.hasSelectionSource()) {
            return;
        }
        int count = this.table.columnCount;
        if (this.widths.length < count) {
            this.widths = new int[count];
            this.minWidths = new int[count];
            this.maxWidths = new int[count];
            this.offsets = new int[count];
            this.sizes = new int[count];
        }
        this.sizeSolver.ensureCapacity(count);
        for (int i = 0; i < count; ++i) {
            long columnId = this.table.columnIds[i];
            this.widths[i] = this.table.columnWidth(this.table.source, columnId);
            this.minWidths[i] = this.table.minColumnWidth(this.table.source, columnId);
            this.maxWidths[i] = this.table.maxColumnWidth(this.table.source, columnId);
        }
        this.cachedCount = count;
        this.layoutCached = true;
    }

    private void clearSizing() {
        this.layoutTracked = false;
        this.atEnd = false;
        this.layoutCached = false;
        this.cachedCount = 0;
        this.prefixBefore = 0L;
        this.suffixAfter = 0L;
        this.activeWidth = 0;
    }

    Outcome onResizeDrag(int x) {
        if (this.activeIndex >= this.table.columnCount) {
            return this.finishResize(false);
        }
        Rect bounds = this.table.headerBounds();
        // Turns the pointer into a wanted width. The edge is x minus the header's left minus the
        // grab offset, and the width is the edge minus the column start. For example, start 100,
        // grab offset 2 and a pointer 212 past the header's left give edge 210 and width 110.
        long offset = (long)x - bounds.left() - (long)this.pressOffset;
        long delta = offset - (long)this.pressStart;
        // Before the first real move, a pointer that is still at the pressed width changes
        // nothing, so a press without motion is never committed.
        if (!this.pressMoved && delta == (long)this.pressSize) {
            return Outcome.NONE;
        }
        this.pressMoved = true;
        int width = bounds.width();
        int limit = this.table.clampRowCount(width);
        // The wanted width is capped by the limit and the column maximum and then raised to the
        // minimum, so the minimum wins if the bounds conflict.
        long min = java.lang.Math.min(java.lang.Math.min(delta, (long)limit), (long)this.table.maxWidthOf(this.activeKey));
        int target = this.findSnapIndex(offset, Math.toIntExact(java.lang.Math.max(this.table.minWidthOf(this.activeKey), min)), limit);
        long key = this.activeKey;
        return this.table.applyColumnWidth(key, target);
    }

    /**
     * Returns a width, not an index. Without tracking, it returns the clamped width unchanged.
     * With tracking, it ignores lowest and searches up from the column minimum for the width whose
     * laid-out edge lands nearest the pointer.
     */
    private int findSnapIndex(long offset, int lowest, int limit) {
        if (!this.layoutTracked) {
            return lowest;
        }
        long before = this.prefixBefore;
        long after = this.suffixAfter;
        int lowestIndex = this.table.minWidthOf(this.activeKey);
        int highest = this.table.maxWidthOf(this.activeKey);
        // At the stretching end the limit does not cap the search; only the column maximum does.
        int upper = java.lang.Math.min(this.atEnd ? Integer.MAX_VALUE : java.lang.Math.max(lowestIndex, limit), highest);
        int lo = lowestIndex;
        // Binary search for the smallest width whose edge reaches the pointer.
        while (lo < upper) {
            int mid = lo + (upper - lo) / 2;
            if (this.computeEdge(before, after, mid, limit) < offset) {
                lo = mid + 1;
                continue;
            }
            upper = mid;
        }
        int best = lo;
        long bestEdge = this.computeEdge(before, after, best, limit);
        int bestIndex = best;
        long bestDistance = java.lang.Math.abs(bestEdge - offset);
        // The search finds the first width whose edge reaches the pointer, but the width one below
        // may land closer, and ties go to the smaller width. The search is only correct while the
        // edge never shrinks as the width grows.
        if (best > lowestIndex) {
            int prev = best - 1;
            long prevDistance = java.lang.Math.abs(offset - this.computeEdge(before, after, prev, limit));
            if (prevDistance <= bestDistance) {
                bestIndex = prev;
                bestDistance = prevDistance;
            }
        }
        // The width held at press time wins any tie, so small movements around the original edge
        // leave the width unchanged.
        if (java.lang.Math.abs(offset - this.computeEdge(before, after, this.activeWidth, limit)) <= bestDistance) {
            return this.activeWidth;
        }
        return bestIndex;
    }

    private long computeEdge(long before, long after, int index, int limit) {
        // Uses the cached solver when sizes were cached, and the scaled fallback when not at the
        // end. Otherwise it uses the plain right edge while the total fits without filling, and
        // VirtualTable.clampStart when it does not.
        if (this.layoutCached) {
            return this.solveCachedLayout(index, limit);
        }
        if (!this.atEnd) {
            return VirtualTableHeaderInteraction.computeFallbackEdge(before, after, index, limit);
        }
        long end = after + (long)index;
        long start = before + (long)index;
        if (!this.table.fillsAvailableWidth && end <= (long)limit) {
            return start;
        }
        return VirtualTable.clampStart(start, end, this.activeIndex + 1, this.table.columnCount, limit);
    }

    private long solveCachedLayout(int index, int limit) {
        // Lays out every column with the candidate width in the active slot and returns the active
        // column's right edge, offsets[active] plus sizes[active].
        int count = this.cachedCount;
        int active = this.activeIndex;
        long total = 0L;
        for (int i = 0; i < count; ++i) {
            int size = i == active ? index : this.widths[i];
            this.sizes[i] = size;
            total += (long)size;
        }
        // The meaning of fits differs by mode. At the end, it means the total fits the limit
        // without width filling. Otherwise it means the columns already meet the limit, so the edge
        // is simply prefix + width.
        boolean fits = this.atEnd ? !this.table.fillsAvailableWidth && total <= (long)limit : total >= (long)limit;
        if (this.atEnd) {
            this.distributeWidthsTo(count, total, limit, fits);
        } else {
            if (fits) {
                return this.prefixBefore + (long)index;
            }
            this.distributeWidths(count, total, limit);
        }
        // fits can only be true here in end mode, since the other mode returned early. It then
        // caps the stretched last column at its maximum; otherwise the solver redistributes if any
        // size breaks its bounds.
        if (fits) {
            int last = count - 1;
            this.sizes[last] = java.lang.Math.min(this.maxWidths[last], this.sizes[last]);
        } else if (this.sizeSolver.isOutOfRange(this.sizes, count)) {
            this.sizeSolver.distribute(this.offsets, this.sizes, count, limit);
        }
        return (long)this.offsets[active] + (long)this.sizes[active];
    }

    private void distributeWidths(int count, long total, int limit) {
        for (int i = 0; i < count; ++i) {
            this.sizeSolver.setEntry(i, this.sizes[i], this.minWidths[i], this.maxWidths[i]);
        }
        // toIntExact throws if the summed widths exceed the int range.
        int totalInt = Math.toIntExact(total);
        VirtualTable.redistribute(this.offsets, this.sizes, count, limit, totalInt);
    }

    private void distributeWidthsTo(int count, long total, int limit, boolean fits) {
        // Rebuilds offsets and sizes from cumulative ends. When fits holds, each end is the
        // running sum except the last, which is set to the limit; for example, sizes 100 and 200
        // with limit 500 give ends 100 and 500, so the last size becomes 400.
        long prefix = 0L;
        int previous = 0;
        for (int index = 0; index < count; ++index) {
            int size = this.sizes[index];
            this.sizeSolver.setEntry(index, size, this.minWidths[index], this.maxWidths[index]);
            prefix += (long)size;
            int end = VirtualTable.clampStart(prefix, total, index + 1, count, limit);
            if (fits) {
                end = index == count - 1 ? limit : Math.toIntExact(prefix);
            }
            this.offsets[index] = previous;
            this.sizes[index] = end - previous;
            previous = end;
        }
    }

    // Scales the edge up when the columns together are narrower than the limit.
    private static long computeFallbackEdge(long before, long after, int index, int limit) {
        long end = after + (long)index;
        long start = before + (long)index;
        // Example: with 100 to the left, 300 for the other columns, width 100 and limit 600, the
        // total is 400 < 600, so edge 200 becomes 600 * 200 / 400 = 300.
        if (end >= (long)limit) {
            return start;
        }
        return (long)limit * start / end;
    }

    Outcome finishResize(boolean finish) {
        // Clears all resize state first, then commits only when finish is true, the pointer moved
        // and the column index is still in range. It returns CHANGED for any resize that was
        // active, committed or not, so the header is redrawn.
        if (this.activeIndex == -1) {
            return Outcome.NONE;
        }
        int column = this.activeIndex;
        long key = this.activeKey;
        boolean pressed = this.pressMoved;
        this.activeIndex = -1;
        this.activeKey = 0L;
        this.pressOffset = 0;
        this.pressStart = 0;
        this.pressSize = 0;
        this.pressMoved = false;
        this.activeExtent = 0;
        this.activeStamp = Long.MIN_VALUE;
        this.activeVersion = 0L;
        this.clearSizing();
        if (finish && pressed && column < this.table.columnCount) {
            long liveCount = this.table.liveColumnCount();
            long resolved = this.table.requireColumnIndex(key, liveCount);
            int size = this.table.columnWidth(this.table.source, resolved);
            int newWidth = this.table.resolveColumnWidth(key, size);
            int clamped = newWidth;
            // The final width is stored in columnWidths by column key before the handler check, so
            // it is kept even when no handler is set.
            this.table.columnWidths.put(key, clamped);
            CellChangeListener handler = this.table.columnWidthHandler;
            if (handler == VirtualTable.DEFAULT_ADAPTER) {
                return Outcome.CHANGED;
            }
            long end = this.table.offsetOf(resolved);
            Intent intent = new Intent(key, end, clamped);
            RowIntentBinding binding = new RowIntentBinding(handler, intent);
            this.table.postAction("resizeColumn", key, binding);
            return Outcome.CHANGED;
        }
        return Outcome.CHANGED;
    }

    Outcome onHoverHeader(int x, int y, boolean hovering) {
        // Returns CHANGED only when the hovered edge changes, which avoids repeated repaints.
        if (!this.table.columnsResizable) {
            return Outcome.NONE;
        }
        int hovered = this.hitColumn(x, y, hovering);
        if (hovered == this.hoverIndex) {
            return Outcome.NONE;
        }
        this.hoverIndex = hovered;
        return Outcome.CHANGED;
    }

    private int hitColumn(int x, int y, boolean hovering) {
        // While a resize is active the active column stays hovered, even if the pointer leaves the
        // edge.
        if (this.activeIndex != -1) {
            return this.activeIndex;
        }
        if (!hovering || this.table.columnCount == 0) {
            return -1;
        }
        Rect bounds = this.table.headerBounds();
        int height = this.table.visibleHeaderHeight();
        long bottom = (long)bounds.top() + (long)height;
        if (y < bounds.top() || (long)y >= bottom) {
            return -1;
        }
        return this.findResizeEdge((long)x - bounds.left());
    }

    void refreshPressed() {
        // Call this after columns are reordered or removed. It finds the active key's new index,
        // or clears the press if the column is gone.
        if (this.activeIndex == -1) {
            return;
        }
        for (int index = 0; index < this.table.columnCount; ++index) {
            if (this.table.activeColumnSourceKeys[index] != this.activeKey) continue;
            this.activeIndex = index;
            this.activeVersion = this.table.anchorColumnKey;
            this.hoverIndex = index;
            return;
        }
        this.clearPressState();
    }

    /**
     * Unlike finishResize, this also clears hoverIndex and never commits or posts anything.
     */
    void clearPressState() {
        this.activeIndex = -1;
        this.activeKey = 0L;
        this.pressOffset = 0;
        this.pressStart = 0;
        this.pressSize = 0;
        this.pressMoved = false;
        this.activeExtent = 0;
        this.activeStamp = Long.MIN_VALUE;
        this.activeVersion = 0L;
        this.hoverIndex = -1;
        this.clearSizing();
    }
}
