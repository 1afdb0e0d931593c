/*
 * Exposes a line chart to skins and styles by forwarding each query to the chart it wraps, and
 * adds only that reference. Every instance answer is read from the chart at call time. The two
 * static helpers call LineChart's static bounds helpers with the same arguments and need no
 * instance. Row and scale queries forward by index to marker and tick queries, so their valid
 * index ranges are the chart's.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/** The public view of a line chart, forwarding each query to it. */
public final class ChartFacade extends ControlSkinView {

    /**
     * The same chart passed to the base view, and the source for every instance query here.
     */
    private final LineChart model;

    /**
     * Package-private, so only code in this package can wrap a chart.
     */
    ChartFacade(LineChart model) {
        super(model);
        this.model = model;
    }

    public boolean isReady() {
        return model.isPressOnPoint();
    }

    public Rect boundsOf(Theme theme) {
        return model.textBounds(theme);
    }

    public TextSource font() {
        return model.getEmptyText();
    }

    /**
     * Static, so a caller can center text bounds without a chart; all four adjustments pass
     * through unchanged.
     */
    public static Rect offsetBounds(Rect bounds, Theme theme, int dx, int dy, int pad) {
        return LineChart.centeredTextBounds(bounds, theme, dx, dy, pad);
    }

    public boolean isInverted() {
        return model.isWheelEnabled();
    }

    public boolean isFrozen() {
        return model.hasEmptyText();
    }

    public boolean isSelectable() {
        return model.hasNote();
    }

    public boolean isStacked() {
        return model.hasValues();
    }

    /**
     * firstRow and lastRow return the chart's press index and marker count, not a range computed
     * here.
     */
    public long firstRow() {
        return model.getPressIndex();
    }

    public long lastRow() {
        return model.getMarkerCount();
    }

    /**
     * rowOffset, rowSize and rowIndexAt take marker indexes or values and return the chart's
     * marker point, magnitude and pixel offset for them.
     */
    public long rowOffset(long index) {
        return model.markerPoint(index);
    }

    public double rowSize(long index) {
        return model.markerMagnitude(index);
    }

    public int rowIndexAt(long value, Theme theme) {
        return model.markerPixelOffset(value, theme);
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return model.measureCore(context, constraints);
    }

    /** Same as {@link #measure}: the size the chart asks for. */
    public Size hitTest(LayoutContext context, Constraints constraints) {
        return measure(context, constraints);
    }

    public TextSource headerFont() {
        return model.getNote();
    }

    /**
     * Like offsetBounds, this needs no chart and forwards to LineChart's right-aligned bounds
     * helper.
     */
    public static Rect padBounds(Rect bounds, int dx, int dy) {
        return LineChart.rightAlignedBounds(bounds, dx, dy);
    }

    public boolean isScrollable() {
        return model.hasActionHandler();
    }

    public Rect contentBounds(Theme theme) {
        return model.getPlotBounds(theme);
    }

    public ChartStyle style() {
        return model.getPlotMapping();
    }

    public long rowCount() {
        return model.getPointCount();
    }

    /**
     * scrollX gives the chart's reveal progress, and scrollY below gives the raw reveal progress.
     */
    public float scrollX() {
        return model.getRevealProgress();
    }

    public float scrollY() {
        return model.getRawRevealProgress();
    }

    public Rect labelBounds(Theme theme) {
        return model.revealedPlot(theme);
    }

    /**
     * Returns the chart's selected index rather than a count derived from the visible rows.
     */
    public long visibleRowCount() {
        return model.getSelectedIndex();
    }

    public boolean isVisibleIn(Theme theme) {
        return model.isPlotHovered(theme);
    }

    public boolean isEditable() {
        return model.reservesAxisGutter();
    }

    public VirtualMetrics scrollModel() {
        return model.getSeries();
    }

    /** Number of value-axis ticks, the grid rows the skin draws. */
    public long pageSize() {
        return model.getTickCount();
    }

    /**
     * rowFont and rowScale take a tick index, so an index below pageSize selects a tick's label
     * and its position.
     */
    public TextSource rowFont(long index) {
        return model.tickLabel(index);
    }

    public double rowScale(long index) {
        return model.tickPosition(index);
    }
}
