package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.FadeState;
import ApplicationFramework.UserInterface.Toolkit.Controls.PressState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.RailStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;

/**
 * Drives the paired scroll rails of a {@link VirtualTable} through two
 * {@link VirtualScrollAction} strategies: the row rail along the right edge
 * and the column rail along the bottom edge.
 */
final class ScrollRailPair {

    /**
     * The table whose bounds, theme and scroll state every computation here reads.
     */
    final VirtualTable host;
    final RowRail rowRail = new RowRail(this);
    final ColumnRail columnRail = new ColumnRail(this);
    /**
     * Shared press state kept beside the two rails' fade states. It is styled, ticked, released,
     * sought and cancelled together with them.
     */
    final PressState deferred = new PressState();

    ScrollRailPair(final VirtualTable host) {
        this.host = host;
    }

    // ---- refresh ----------------------------------------------------------

    void refreshRowRail() {
        this.rowRail.refresh();
    }

    void refreshColumnRail() {
        this.columnRail.refresh();
    }

    /**
     * Resets both rails in full. pressRails only clears their hover and returns the outcomes
     * merged.
     */
    void updateRails() {
        this.rowRail.reset();
        this.columnRail.reset();
    }

    boolean hasPendingWork() {
        return this.rowRail.hasPendingWork() || this.columnRail.hasPendingWork();
    }

    // ---- hit testing ------------------------------------------------------

    private void updateViewports() {
        // Recomputes both rails' track and thumb geometry from the current bounds and scroll
        // position, so a pointer query never tests against geometry from an earlier layout or
        // scroll.
        final ScrollRailPlacement metrics = this.getViewport();

        final Rect trackBounds = this.computeRowRailBounds();
        final Rect thumbBounds = this.computeRowRailThumb();
        this.rowRail.setGeometry(trackBounds, thumbBounds, metrics);

        final Rect ctrackBounds = this.computeColumnRailBounds();
        final Rect grabBounds = this.computeColumnRailGrab();
        this.columnRail.setGeometry(ctrackBounds, grabBounds, metrics);
    }

    Outcome hitTest(final int pointerX, final int pointerY) {
        this.updateViewports();

        // The row rail is asked first, and both outcomes are merged, so a point is tested against
        // both rails.
        return this.rowRail.hitTest(pointerX, pointerY)
                        .merge(this.columnRail.hitTest(pointerX, pointerY));
    }

    // ---- style ------------------------------------------------------------

    /**
     * Applies the placement's current rail style to both rails and to the
     * shared state.
     */
    void applyDeferred() {
        final RailStyle composed = this.getViewport().railStyle();
        this.rowRail.fadeState().applyStyle(composed);
        this.columnRail.fadeState().applyStyle(composed);
        this.deferred.applyStyle(composed);
    }

    int getSpacing() {
        return this.host.getTheme().get(ThemeTokens.SCROLL_BAR_THICKNESS).intValue();
    }

    int getAvailableSpace() {
        final int spacing = this.getSpacing();

        return this.host.getRailPlacement().railThickness(spacing, this.host.isRtlLayout());
    }

    /**
     * Caps the placement's overlay thickness at the axis size, so a rail is never thicker than the
     * table along that axis. Example: an overlay thickness of 12 on a 5-pixel axis gives 5.
     */
    private int clampToViewport(final ScrollRailPlacement metrics, final int axisSize) {
        return Math.min(axisSize, metrics.overlayThickness(this.getSpacing()));
    }

    /**
     * The theme's minimum thumb length, scaled by the placement.
     */
    private int getMinimumExtent() {
        final Integer logicalExtent = this.host.getTheme().get(ThemeTokens.SCROLL_THUMB_MIN_LENGTH);

        return this.host.getRailPlacement().scale(logicalExtent);
    }

    private ScrollRailPlacement getViewport() {
        return this.host.getRailPlacement();
    }

    // ---- geometry ----------------------------------------------------------

    /**
     * The largest first row for the given row count: one less than the count
     * when no columns are visible, otherwise the count minus the visible rows.
     */
    final long maxFirstRow(final long clampedLast) {
        final long minTop;

        // With no visible columns, the last row may be the first row. An empty table gives 0, not
        // -1.
        if (this.host.columnCount == 0) {
            minTop = clampedLast == 0 ? 0 : clampedLast - 1;
        } else {
            // This subtracts at least one and never goes below zero. Example: 100 rows with a row
            // offset of 20 give 80, and an offset of 0 gives 99.
            minTop = Math.max(0, clampedLast
                        - Math.max(1, this.host.getRowOffsetAt(clampedLast)));
        }

        return minTop;
    }

    /** The largest first column for the given column count. */
    static long maxFirstColumn(final long clampedLast) {
        // Example: 10 columns give 9, and 0 columns give 0 rather than -1.
        return clampedLast == 0 ? 0 : clampedLast - 1;
    }

    /**
     * Bounds of the row rail along the right edge, below the table's top
     * offset; in overlay placement the rail may be thinner.
     */
    Rect computeRowRailBounds() {
        final Rect bounds = this.host.getBounds();
        // Without autoScroll the rail has zero width.
        final int railW = this.host.autoScroll
                        ? this.getAvailableSpace()
                        : 0;
        final int extentWidth = bounds.width();
        final int extentHeight = bounds.height();
        final int rowHeight = this.host.getRowHeight();
        final int viewRows = this.host.clampRowCount(extentHeight, rowHeight);
        // The rail is never wider than the table, and it is right-aligned against the table's
        // right edge.
        final int hRailW = Math.min(railW, extentWidth);
        final int hRailH = this.host.getVisibleHeight(extentHeight, viewRows);
        final int ox = bounds.x();
        final int oy = bounds.y();
        final int hrailX = ox + extentWidth - hRailW;
        final int hrailY = oy + viewRows;
        Rect track = new Rect(hrailX, hrailY, hRailW, hRailH);
        final ScrollRailPlacement metrics = this.host.getRailPlacement();

        // Overlay geometry applies to an overlay placement also while its rail is concealed, so the
        // rail keeps its column for hover and its fade. The height keeps room for the column rail
        // unless the table is compact, since a compact table has no column rail.
        if (metrics.isOverlay() && this.host.autoScroll) {
            final int reversedWidth = this.clampToViewport(metrics, extentWidth);
            final int reversedHeight = metrics.reduce(hRailH, this.host.compact
                                    ? 0
                                    : this.clampToViewport(metrics, extentHeight));

            track = new Rect(ox + extentWidth - reversedWidth, hrailY,
                            reversedWidth, reversedHeight);
        }

        // The placement adjusts the final rectangle in both branches.
        return metrics.adjust(track);
    }

    /** The row rail's area as derived by the placement from its bounds. */
    Rect computeRowRailTrack() {
        final Rect rowBounds = this.computeRowRailBounds();
        final RowRail rowRail = this.rowRail;
        final FadeState rowFade = rowRail.fadeState();
        // The rail keeps its full area in right-to-left orientation or while its fade state is
        // expanded.
        final boolean pinned = this.host.isRtlOrientation() || rowFade.isExpanded();

        return this.getViewport().railArea(rowBounds, true, pinned);
    }

    /** The column rail's area as derived by the placement from its bounds. */
    Rect computeRowRailTrackEnd() {
        final Rect columnBounds = this.computeColumnRailBounds();
        final ColumnRail columnRail = this.columnRail;
        final FadeState columnFade = columnRail.fadeState();
        final boolean pinned = this.host.isRtlOrientation() || columnFade.isExpanded();

        return this.getViewport().railArea(columnBounds, false, pinned);
    }

    /**
     * Bounds of the column rail along the bottom edge; empty at the bottom
     * left corner when the table is compact.
     */
    Rect computeColumnRailBounds() {
        final Rect bounds = this.host.getBounds();

        // A compact table has no column rail. The zero-size rect at the bottom-left corner
        // contains no point.
        if (this.host.compact) {
            return new Rect(
                            bounds.x(),
                            bounds.y() + bounds.height(), 0, 0);
        }

        final int availableSpace = this.getAvailableSpace();
        final int extentWidth = bounds.width();
        final int extentHeight = bounds.height();
        // The rail is never taller than the table, and it sits flush with the bottom edge.
        final int railW = Math.min(availableSpace, extentHeight);
        final int vbarW = this.host.clampRowCount(extentWidth);
        final int ox = bounds.x();
        final int oy = bounds.y();
        final int vBarX = ox;
        final int vBarY = oy + extentHeight - railW;
        Rect track = new Rect(vBarX, vBarY,
                        vbarW, railW);
        final ScrollRailPlacement metrics = this.host.getRailPlacement();

        if (metrics.isOverlay()) {
            final int reversedHeight = this.clampToViewport(metrics, extentHeight);
            // In overlay placement the width leaves out the row rail's thickness only when that
            // rail is shown, so the two rails do not overlap in the corner.
            final int reservedWidth = this.host.autoScroll
                            ? this.clampToViewport(metrics, extentWidth)
                            : 0;
            final int reversedY = oy + extentHeight - reversedHeight;

            track = new Rect(vBarX,
                            reversedY, metrics.reduce(extentWidth, reservedWidth), reversedHeight);
        }

        return metrics.adjust(track);
    }

    /**
     * The corner between the two rails. It is empty unless both rails are
     * shown and the placement is not an overlay.
     */
    Rect computeColumnRailTrack() {
        final Rect bounds = this.host.getBounds();
        final ScrollRailPlacement metrics = this.host.getRailPlacement();
        final boolean shown = this.host.isRtlLayout();

        // A corner exists only when both rails reserve space. Otherwise the result is a zero-size
        // rect at the bottom-right corner.
        if (this.host.compact || !this.host.autoScroll || metrics.isOverlay(shown)) {
            return new Rect(
                            bounds.x() + bounds.width(),
                            bounds.y() + bounds.height(), 0, 0);
        }

        final int extentWidth = bounds.width();
        final int extentHeight = bounds.height();
        final int hThickness = this.clampToViewport(metrics, extentWidth);
        final int vThickness = this.clampToViewport(metrics, extentHeight);
        final int fallbackX = bounds.x() + extentWidth - hThickness;
        final int fallbackY = bounds.y() + extentHeight - vThickness;

        return new Rect(
                        fallbackX, fallbackY, hThickness, vThickness);
    }

    /** The part of the row rail in which its thumb moves. */
    Rect computeRowRailThumbArea() {
        final Rect track = this.computeRowRailBounds();
        final ScrollRailPlacement metrics = this.getViewport();

        return ScrollBarBase.thumbArea(ScrollBarBase.VERTICAL, track, metrics);
    }

    /**
     * The row rail's thumb within its track, sized by the visible rows and
     * positioned by the first row.
     */
    Rect computeRowRailThumb() {
        final Rect track = this.computeRowRailBounds();
        final ScrollRailPlacement metrics = this.getViewport();
        // The thumb moves within the thumb area, not within the whole track.
        final Rect thumb = ScrollBarBase.thumbArea(ScrollBarBase.VERTICAL,
                        track, metrics);
        final int trackH = thumb.height();
        final long clampedLast = this.host.lastVisibleRow;
        final int last = this.host.getRowOffsetAt(clampedLast);
        final int grabH = ViewportMath.clampedScale(trackH, this.getMinimumExtent(), last, clampedLast);
        // This is the travel left for the thumb. Example: a 200-pixel area with a 40-pixel thumb
        // leaves 160.
        final int availableH = trackH - grabH;
        final long minTop = this.maxFirstRow(clampedLast);
        // The thumb's offset within that travel comes from firstRow against the largest first row.
        final int relY = ViewportMath.scaleBy(availableH, this.host.firstRow, minTop);
        final int trackX = track.x();
        final int trackW = track.width();
        final int thumbY = thumb.y() + relY;

        return new Rect(trackX, thumbY, trackW, grabH);
    }

    /**
     * The column rail's grab within its track, sized by the visible columns
     * and positioned by the anchor column.
     */
    Rect computeColumnRailGrab() {
        final Rect ctrackBounds = this.computeColumnRailBounds();
        final ScrollRailPlacement metrics = this.getViewport();
        // This follows the same scheme as the row thumb on the horizontal axis. The size comes
        // from columnCount against snapshotViewportRevision, and the offset from anchorColumnKey
        // against maxFirstColumn.
        final Rect grab = ScrollBarBase.thumbArea(ScrollBarBase.HORIZONTAL,
                        ctrackBounds, metrics);
        final int trackW = grab.width();
        final long columnOffsetScale = this.host.snapshotViewportRevision;
        final int last = this.host.columnCount;
        final int grabWidth = ViewportMath.clampedScale(trackW, this.getMinimumExtent(), last, columnOffsetScale);
        final int availableW = trackW - grabWidth;
        final long minLeft = maxFirstColumn(columnOffsetScale);
        final int relX = ViewportMath.scaleBy(availableW, this.host.anchorColumnKey, minLeft);
        final int trackY = ctrackBounds.y();
        final int trackH = ctrackBounds.height();
        final int grabX = grab.x() + relX;

        return new Rect(grabX, trackY, grabWidth, trackH);
    }

    Outcome rowRailAt(final int px, final int py) {
        // Like every pointer query here, this refreshes the geometry first.
        this.updateViewports();

        return this.rowRail.railAt(px, py);
    }

    Outcome columnRailAt(final int px, final int py) {
        this.updateViewports();

        return this.columnRail.railAt(px, py);
    }

    Outcome rowTrackAt(final int px, final int py) {
        this.updateViewports();

        return this.rowRail.trackAt(px, py);
    }

    Outcome columnTrackAt(final int px, final int py) {
        this.updateViewports();

        return this.columnRail.trackAt(px, py);
    }

    Outcome pageAt(final int px, final int py, final boolean isDown) {
        this.updateViewports();

        return this.rowRail.pageAt(px, py, isDown)
                        .merge(this.columnRail.pageAt(px, py, isDown));
    }

    Outcome pressRails() {
        return this.rowRail.clearHover()
                        .merge(this.columnRail.clearHover());
    }

    /** Scrolls both rails and updates the shared state from their fade states. */
    boolean scrollBy(final boolean dRight, final long dRow) {
        // Both rails are scrolled even when the first one reports a change, because each result is
        // stored before the two are combined.
        this.updateViewports();

        final boolean rowChanged = this.rowRail.scrollBy(dRight, dRow);
        final boolean colChanged = this.columnRail.scrollBy(dRight, dRow);
        final PressState deferred = this.deferred;
        final FadeState rowFade = this.rowRail.fadeState();
        final FadeState columnFade = this.columnRail.fadeState();
        final boolean isPressed = rowFade.isActive();
        final boolean deferredPressed = columnFade.isActive();

        // The shared state is active while either rail's fade state is active.
        deferred.update(isPressed
                        || deferredPressed, dRow);

        // True if either rail moved or the shared state is still animating.
        return rowChanged || colChanged || deferred.isAnimating();
    }

    void releaseRails() {
        this.rowRail.fadeState().finish();
        this.columnRail.fadeState().finish();
        this.deferred.finish();
    }

    boolean updateRailsAt(final long frameNanos, final boolean isZindexFadeInvisible) {
        // All three states are ticked on every frame. The results go through locals, so the ||
        // below cannot skip a tick.
        final boolean rowChanged = this.rowRail.fadeState().tick(frameNanos, isZindexFadeInvisible);
        final boolean bupdate = this.columnRail.fadeState().tick(frameNanos, isZindexFadeInvisible);
        final boolean colChanged = this.deferred.tick(frameNanos, isZindexFadeInvisible);

        return rowChanged || bupdate || colChanged;
    }

    boolean hasRailWork() {
        return this.rowRail.fadeState().isAnimating()
                        || this.columnRail.fadeState().isAnimating() || this.deferred.isAnimating();
    }

    void seekRails(final long nanos) {
        this.rowRail.fadeState().advanceTo(nanos);
        this.columnRail.fadeState().advanceTo(nanos);
        this.deferred.advanceTo(nanos);
    }

    boolean hasCapturedRails() {
        return this.rowRail.fadeState().isPending() || this.columnRail.fadeState().isPending()
                        || this.deferred.isPending();
    }

    void cancelRails() {
        this.rowRail.fadeState().cancel();
        this.columnRail.fadeState().cancel();
        this.deferred.cancel();
    }

    Outcome dragRails() {
        return this.rowRail.drag()
                        .merge(this.columnRail.drag());
    }

}
