/*
 * Scrolls a table vertically by row as the vertical strategy of a ScrollRailPair, reaching the
 * table through host.host. Position is the first row and extent is the pair's maxFirstRow for the
 * live row count; drags and track pages clamp with VirtualTable.clampRow before scrollRows. A
 * track click pages, or, when isAnchorVisible is true, jumps the thumb under the pointer and
 * starts a grab.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;

import java.util.Objects;

/**
 * The row rail's strategy: scrolls the table's rows, positioned by the first
 * row.
 */
final class RowRail extends VirtualScrollAction {

    final ScrollRailPair host;

    RowRail(final ScrollRailPair host) {
        Objects.requireNonNull(host);
        this.host = host;
        super(ScrollBarBase.VERTICAL);
    }

    @Override
    protected long getPosition() {
        return this.host.host.firstRow;
    }

    @Override
    protected long getExtent() {
        final long liveRowCount = this.host.host.getLiveRowCount();

        // With columns visible, 50 live rows and getRowOffsetAt(50) of 10, the extent is 40; with
        // no columns it is 49.
        return this.host.maxFirstRow(liveRowCount);
    }

    @Override
    protected Outcome moveToPixel(final int pos) {
        return this.host.host.scrollByLines(pos);
    }

    @Override
    protected Outcome moveTo(final long pos) {
        final long liveRowCount = this.host.host.getLiveRowCount();

        return this.host.host.scrollRows(
                        VirtualTable.clampRow(pos, liveRowCount), liveRowCount, "rowRailDrag");
    }

    @Override
    protected Outcome stepTowards(final int clickX, final int clickY, final long grabOffset) {
        // When enabled, a track click moves the thumb under the pointer and
        // starts a grab instead of paging.
        if (this.host.host.isAnchorVisible()) {
            return this.jumpAndGrab(clickX, clickY, grabOffset);
        }

        final long liveRowCount = this.host.host.getLiveRowCount();
        final int railY = this.pageSize();
        final int direction = clickX < clickY ? -railY : railY;
        final long movedFirstRow = VirtualTable.offsetBy(this.host.host.firstRow, direction);
        final long boundedFirstRow = VirtualTable
                        .clampRow(movedFirstRow, liveRowCount);

        return this.host.host.scrollRows(boundedFirstRow, liveRowCount, "rowRailTrack");
    }

    private Outcome jumpAndGrab(final int clickX, final int clickY, final long grabOffset) {
        // Half the difference between grabOffset and clickY becomes the lead; toIntExact throws
        // ArithmeticException when that difference does not fit in an int.
        final int physicalLead = Math.toIntExact(grabOffset - clickY) / 2;
        final Rect trackBounds = this.getThumbArea();
        final int trackStart = trackBounds.y();
        final int trackLength = this.getThumbArea().height();
        // The click's distance along the track, less the lead, is clamped into 0..trackLength and
        // scaled with getExtent() into a target row; trackStart 100, clickX 180 and lead 10 give
        // 70.
        final long target = ViewportMath.scaleProportion(trackLength, Math
                        .toIntExact(Math.max(0L, Math.min(trackLength, (long) clickX - trackStart
                                        - physicalLead))), this.getExtent());

        // The lead is stored before the move, and the grab's outcome merged with the move's is
        // returned marked CAPTURED.
        this.setOffset(physicalLead);

        return Outcome.CAPTURED.with(
                        this.grab().merge(this.moveTo(target)));
    }

    Outcome grab() {
        return this.host.host.warnStaleWrite("rowRailGrab");
    }

    @Override
    protected boolean isActive() {
        return this.host.host.isFocused();
    }

    boolean isRightToLeft() {
        if (this.host.host.isRtlOrientation()) {
            return true;
        }

        return false;
    }

    /** One page is the number of visible rows, at least one. */
    @Override
    int pageSize() {
        return Math.max(1, this.host.host.visibleRowCount());
    }
} // class RowRail
