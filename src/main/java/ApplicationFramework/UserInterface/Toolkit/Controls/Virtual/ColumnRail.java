/*
 * Scrolls a table horizontally by column, as the horizontal strategy of a ScrollRailPair, reaching
 * the table through host.host on every call. Position is the anchor column, and each jump or page
 * is clamped with VirtualTable.clampColumn against the live column count, read fresh at call time,
 * before scrollToColumn runs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * The column rail's strategy: scrolls the table's columns, positioned by the
 * anchor column.
 */
final class ColumnRail extends VirtualScrollAction {

    final ScrollRailPair host;

    ColumnRail(final ScrollRailPair host) {
        Objects.requireNonNull(host);
        this.host = host;
        super(ScrollBarBase.HORIZONTAL);
    }

    @Override
    protected long getPosition() {
        return this.host.host.anchorColumnKey;
    }

    /**
     * The largest anchor is one less than the live column count, or 0 when there are no columns;
     * 12 columns give 11.
     */
    @Override
    protected long getExtent() { return ScrollRailPair.maxFirstColumn(this.host.host.getLiveColumnCount()); }

    @Override
    protected Outcome moveToPixel(final int pos) {
        return this.host.host.scrollColumns(pos);
    }

    @Override
    protected Outcome moveTo(final long lead) {
        final long liveColumnCount = this.host.host.getLiveColumnCount();

        return this.host.host.scrollToColumn(
                        VirtualTable.clampColumn(lead, liveColumnCount),
                        liveColumnCount);
    }

    @Override
    protected Outcome stepTowards(final int clickX, final int clickY, final long grabOffset) {
        final long liveColumnCount = this.host.host.getLiveColumnCount();
        final int railX = this.pageSize();
        // A step is one page backward when clickX is less than clickY, otherwise one page forward;
        // with 5 visible columns the anchor moves by -5 or +5 before clamping.
        final int direction = clickX < clickY ? -railX : railX;
        final long movedAnchor = VirtualTable.offsetBy(this.host.host.anchorColumnKey, direction);

        return this.host.host.scrollToColumn(VirtualTable
                        .clampColumn(movedAnchor, liveColumnCount), liveColumnCount);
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

    /** One page is the number of visible columns, at least one. */
    @Override
    int pageSize() {
        return Math.max(1, this.host.host.columnCount);
    }
} // class ColumnRail
