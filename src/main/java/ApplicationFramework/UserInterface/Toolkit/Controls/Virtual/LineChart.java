/*
 * A line chart control that holds a validated, revisioned series and maps its points into a plot
 * area through a plot mapping prepared at each arrangement. Markers and axis ticks are optional,
 * and the chart finds them by checking whether the series also implements the marker or tick
 * interface. Public mutators do not change state themselves: they schedule keyed writes, and the
 * state changes live in package methods such as applySeries, selectKey and deselect. Keyboard,
 * pointer and semantic input all lead into emitSelect, which posts a selection event and, unless
 * the application owns the cursor, updates the selected key. Hit testing, text bounds and the
 * accessibility snapshot read the mapping and text metrics left by the latest arrangement, and
 * every series count, marker or tick they read is checked again against the bounds enforced at
 * install.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Choice;
import ApplicationFramework.UserInterface.Toolkit.Controls.EasedTransition;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.TransitionProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlAction;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Controls.UnmodifiedControlKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.ValueProvider;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.VirtualAccessibilityWindow;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.AccessibleItem;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ClickCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.Objects;
import java.util.OptionalLong;
import java.util.Set;

/// A line chart over a keyed series of up to [#MAX_POINTS] points, with optional markers and axis ticks.
public final class LineChart extends BaseControl
        implements ValueProvider {
    /**
     * Skin family registered in the constructor and returned by getSkinFamily; onArrange and
     * applySeries fetch the chart's ChartFacade view through it.
     */
    public static final SkinFamily<ChartFacade> TYPE = new SkinFamily<>(
            "virtualLineChart",
            LineChart.class,
            ChartFacade.class,
            ChartFacade::new);
    /**
     * Enforced when a series is installed and again on every count read; the hit tests and the
     * accessibility scan walk points one by one, so this also caps their cost.
     */
    public static final int MAX_POINTS = 4096;
    /**
     * Smallest hit radius of a marker in pixels: markerHit uses the larger of this and the
     * marker's pixel offset, so a marker with an offset of 3 is still hit within 8 pixels.
     */
    public static final int HIT_PADDING = 8;
    /**
     * Upper bound on a series' tick count, checked by validateTicks and again on each read.
     */
    public static final int MAX_TICKS = 64;
    /**
     * Unscaled gutter width; getPlotBounds scales it through ThemeMetrics.scaled, then keeps the
     * plot's left edge at least that far from the chart's left edge.
     */
    public static final int AXIS_GUTTER = 40;
    private static final int ORIGIN = 0;
    /// Upper bound of a marker's pixel offset.
    private static final int MAX_EXTENT = Integer.MAX_VALUE / 2;
    /// How many points on each side of the focused point the accessibility snapshot reports.
    private static final int SCAN_RADIUS = 32;
    /// The sentinel for "no point".
    private static final long NO_KEY = -1L;
    private static final int NO_INDEX = Integer.MIN_VALUE;
    /**
     * Horizontal padding on each side of the empty text's press area in paddedTextBounds;
     * CURSOR_PAD is its padding above and below.
     */
    private static final int ITEM_INSET = 6;
    /**
     * Horizontal padding on each side of the note's press area; the note gets CURSOR_PAD_SMALL
     * above, and because its height grows by CURSOR_PAD it gets the same below.
     */
    private static final int LABEL_PAD = 4;
    private static final int MARKER_PAD = 4;
    private static final int CURSOR_PAD_SMALL = 2;
    private static final int CURSOR_PAD = 4;
    private static final int CURSOR_INSET = 2;
    /**
     * Returned by the text-bounds methods when nothing is shown; callers test for it with isEmpty.
     */
    private static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);

    static final TextSource EMPTY_TEXT = TextSource.of("");

    /**
     * Default selection handler, restored on unmount, so emitSelect can always post an event
     * without a null check.
     */
    private static final ChartCommandListener NO_OP_HANDLER = new NoOpSelectionHandler();

    /// Actions offered without and with an action handler.
    private static final Set<SemanticRole> SEMANTICS_BASE =
            Set.of(SemanticRole.CHART, SemanticRole.SEMANTIC_GROUP, SemanticRole.TEXT);
    /**
     * Chosen by createSemanticNode only while an action handler is set; it adds SELECTABLE to the
     * base roles.
     */
    private static final Set<SemanticRole> SEMANTICS_SELECTABLE =
            Set.of(SemanticRole.CHART, SemanticRole.SEMANTIC_GROUP, SemanticRole.TEXT, SemanticRole.SELECTABLE);

    /// Shared buffer for reading point and tick labels.
    private final TextBuilder textBuffer = new TextBuilder(64, 65536);

    /// The plot mapping given at build time and the one prepared for the current arrangement.
    private final ChartStyle basePlotMapping;

    /**
     * Starts as the build-time mapping and is replaced by basePlotMapping.prepare on every
     * arrangement; hit tests, point bounds and text bounds all read this prepared copy.
     */
    private ChartStyle plotMapping;

    /// Set when a replaced series must be resolved at the next arrangement.
    private boolean resolveNeeded;

    /// Options fixed at build time.
    private final boolean pointerDisabled;
    /**
     * Makes applySeries keep a selection whose key left the series, and lets selectKey skip its
     * key check.
     */
    private final boolean keepSelectionOnReplace;
    /**
     * When set, emitSelect only posts the event and leaves the selection unchanged, and a semantic
     * click throws.
     */
    private final boolean appOwnsCursor;
    /**
     * Makes the arrow, Home, End and page keys move between markers instead of points.
     */
    private final boolean markerNavigation;
    private final boolean wheelEnabled;
    /**
     * Makes getPlotBounds push the plot's left edge past the scaled AXIS_GUTTER.
     */
    private final boolean reserveAxisGutter;
    /**
     * Zero picks the point by column through the plot mapping; a positive value picks the nearest
     * point within that many pixels on each axis and by Euclidean distance.
     */
    private final int hitRadius;

    /// Progress of the reveal animation.
    final TransitionProgress hoverTracker = new TransitionProgress();

    /**
     * The installed series; only applySeries replaces it, and only with a validated series of
     * greater revision. The value axis runs from its totalHeight to its scrollPosition, and each
     * point's value is its rowOffset, with NaN for a gap.
     */
    private VirtualMetrics series;

    /// The current series viewed as a marker source, or null when it has no markers.
    private VirtualLayoutSource markerSeries;

    /// The current series viewed as an axis-tick source, or null when it declares no ticks.
    private ScrollableRows tickSeries;
    /**
     * True when at least one point's value is not NaN; it picks the note over the empty text, both
     * for display and for the semantic description.
     */
    private boolean hasValues;
    /**
     * Receives every selection event that emitSelect posts; never null.
     */
    ChartCommandListener selectionHandler = NO_OP_HANDLER;
    /**
     * Null means no action handler: then the text bounds are empty, Enter and presses on the text
     * post nothing, and the node gets the base semantic roles.
     */
    ChartEventListener actionHandler;
    /// `hasSelection` distinguishes "no selection" from any real key.
    private boolean hasSelection;
    /**
     * Meaningful only while hasSelection is set; deselect clears the flag but leaves this value in
     * place.
     */
    private long selectedKey;
    /**
     * Holds a point index, not a key: a semantic expand sets it from pointIndexOfKey, and it
     * centres the accessibility window. Any selection made by the chart and any series replacement
     * clear it.
     */
    private long focusedKey = NO_KEY;
    /// The pointer's last observed position, or `Integer.MIN_VALUE` when there is no pointer over the chart.
    private int pressX = Integer.MIN_VALUE;
    /**
     * Reset together with pressX; only pressX is tested for the MIN_VALUE sentinel.
     */
    private int pressY = Integer.MIN_VALUE;
    /// The point whose label the tooltip currently shows.
    private long lastTooltipKey = NO_KEY;
    /**
     * True between a press in onPointerMoved and its release or cancel; a release without it is
     * ignored.
     */
    private boolean pressActive;
    /// Whether the current press already selected a point.
    private boolean pressedSelection;
    /**
     * Shown centred when the series has no values; emptyLabel is its plain string from textOf, and
     * every emptiness test uses that string.
     */
    TextSource emptyText;
    String emptyLabel;
    /**
     * Shown right-aligned at the top of a plot with content; noteLabel mirrors it as a string in
     * the same way.
     */
    TextSource noteText;
    String noteLabel;
    /// Text measurements taken at arrangement.
    private int emptyWidth;
    /**
     * These measurements are refreshed only by arrangements that run while an action handler is
     * set, because textBounds is empty without one.
     */
    private int noteWidth;
    private int textAscent;
    private int textLineHeight;

    /**
     * Validates the series before storing anything, so an invalid source throws before any field
     * is set. The marker view, tick view and hasValues all come from that validated series, and
     * the six builder options map in order to the pointer, replace, cursor, marker, wheel and
     * gutter flags.
     */
    LineChart(LineChartBuilder builder) {
        super(builder.semanticId, builder.semanticName, Alignment.START, builder.skin);
        registerSkinFamily(TYPE);
        series = validateSeries(builder.source);
        markerSeries = asMarkerSeries(series);
        tickSeries = asTickSeries(series);
        hasValues = hasAnyValue(series);
        basePlotMapping = builder.style;
        plotMapping = basePlotMapping;
        pointerDisabled = builder.optionA;
        keepSelectionOnReplace = builder.optionB;
        appOwnsCursor = builder.optionC;
        markerNavigation = builder.optionD;
        wheelEnabled = builder.optionE;
        reserveAxisGutter = builder.optionF;
        hitRadius = builder.pointerReach;
        emptyText = builder.emptyText;
        emptyLabel = textOf(emptyText);
        noteText = builder.noteText;
        noteLabel = textOf(noteText);
    }

    public static LineChartBuilder builder(
            SemanticId semanticId,
            String name,
            VirtualMetrics series) {
        // Creates a builder holding the id, name and series; the chart constructor validates that
        // series.
        return new LineChartBuilder(semanticId, name, series);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    /// @return the current arrangement's resolved plot mapping
    public ChartStyle getPlotMapping() {
        assertHostAccess();
        return plotMapping;
    }

    public boolean isPointerDisabled() {
        return pointerDisabled;
    }

    public boolean keepsSelectionOnReplace() {
        return keepSelectionOnReplace;
    }

    public boolean isCursorAppOwned() {
        return appOwnsCursor;
    }

    public boolean isMarkerNavigationEnabled() {
        return markerNavigation;
    }

    public boolean isWheelEnabled() {
        return wheelEnabled;
    }

    public boolean reservesAxisGutter() {
        return reserveAxisGutter;
    }

    public int getHitRadius() {
        return hitRadius;
    }

    public VirtualMetrics getSeries() {
        assertHostAccess();
        return series;
    }

    long getPointCount() {
        assertHostAccess();
        return checkedPointCount();
    }

    boolean hasValues() {
        assertHostAccess();
        return hasValues;
    }

    /// Whether the series has values and the plot has drawable content.
    boolean isPlotHovered(Theme tokens) {
        assertHostAccess();
        Rect plot = getPlotBounds(tokens);
        return hasValues && plotMapping.hasContent(plot);
    }

    public boolean hasSelectionFlag() {
        assertHostAccess();
        return hasSelection;
    }

    public long getSelectedKey() {
        assertHostAccess();
        // A cleared selection still leaves a stale selectedKey, so the flag is checked first;
        // callers that are unsure whether a point is selected can ask hasSelectionFlag.
        if (!hasSelection) {
            throw new IllegalStateException("the chart has no selected point");
        }
        return selectedKey;
    }

    public long getSelectedIndex() {
        // Returns -1 both when nothing is selected and when the selected key is absent from the
        // current series, which happens when selections are kept on replace.
        assertHostAccess();
        return currentSelectedIndex();
    }

    long getPressIndex() {
        assertHostAccess();
        return currentPressIndex();
    }

    long getMarkerCount() {
        assertHostAccess();
        return checkedMarkerCount();
    }

    long getTickCount() {
        assertHostAccess();
        return checkedTickCount();
    }

    long markerPoint(long index) {
        assertHostAccess();
        return checkedMarkerPoint(index, checkedPointCount());
    }

    int markerPixelOffset(long index, Theme tokens) {
        // The radius grows with magnitude: the minimum radius plus the theme's range scaled by the
        // magnitude and rounded. A minimum of 3, a range of 10 and a magnitude of 0.45 give 3 +
        // round(4.5) = 8. The sum is capped at MAX_EXTENT before the narrowing cast.
        double magnitude = markerMagnitude(index);
        int minimumRadius = tokens.get(ThemeTokens.virtualLineChartMarkerMinimumRadius);
        long round = Math.round(
                tokens.get(ThemeTokens.virtualLineChartMarkerRadiusRange) * magnitude);
        return (int) Math.min(MAX_EXTENT, minimumRadius + round);

    }

    double markerMagnitude(long index) {
        // Validation at install already required 0 to 1, but the series is asked again here; the
        // negated test also rejects NaN.
        assertHostAccess();
        checkMarker(index);
        double magnitude = markerSeries.rowPosition(index);
        if (!(magnitude >= 0 && magnitude <= 1)) {
            throw new IllegalStateException("marker "
                    + index
                    + " magnitude changed outside 0 to 1: "
                    + magnitude);
        }
        return magnitude;
    }

    double tickPosition(long index) {
        // The tick value must still lie on the axis from totalHeight to scrollPosition, as
        // validateTicks required; a NaN fails the negated test.
        assertHostAccess();
        checkTick(index);
        double position = tickSeries.rowPosition(index);
        double min = series.totalHeight();
        double max = series.scrollPosition();
        if (!(position >= min && position <= max)) {
            throw new IllegalStateException("tick "
                    + index
                    + " moved outside the axis: "
                    + position);
        }
        return position;
    }

    TextSource tickLabel(long index) {
        // A series that throws while writing the label yields an empty label instead of an
        // exception.
        assertHostAccess();
        checkTick(index);
        return TextSource.of(readTickLabel(index));
    }

    public TextSource getEmptyText() {
        assertHostAccess();
        return emptyText;
    }

    public boolean hasEmptyText() {
        assertHostAccess();
        return !emptyLabel.isEmpty();
    }

    public TextSource getNote() {
        assertHostAccess();
        return noteText;
    }

    public boolean hasNote() {
        assertHostAccess();
        return !noteLabel.isEmpty();
    }

    boolean hasActionHandler() {
        assertHostAccess();
        return actionHandler != null;
    }

    boolean isPressOnPoint() {
        assertHostAccess();
        if (pressX == Integer.MIN_VALUE) {
            return false;
        }
        return isPointerOnPoint(pressX, pressY);
    }

    /// Bounds of the note (over a plot with content) or of the empty text (centred in the chart); empty when there is
    /// no action handler or no text to show.
    Rect textBounds(Theme theme) {
        // Uses emptyWidth, noteWidth and the line metrics from the last arrangement; those are
        // measured only while an action handler is set, which is why a chart without one returns
        // EMPTY_BOUNDS first.
        assertHostAccess();
        Theme tokens = Objects.requireNonNull(theme, "tokens");
        if (actionHandler == null) {
            return EMPTY_BOUNDS;
        }
        // With values and a plot that draws something, the note is placed; otherwise the empty
        // text is placed, even when a note exists.
        Rect plot = getPlotBounds(tokens);
        if (hasValues && plotMapping.hasContent(plot)) {
            if (noteLabel.isEmpty()) {
                return EMPTY_BOUNDS;
            }
            return rightAlignedBounds(plot, noteWidth, textLineHeight);
        }
        if (emptyLabel.isEmpty()) {
            return EMPTY_BOUNDS;
        }
        return centeredTextBounds(
                getBounds(),
                tokens,
                emptyWidth,
                textAscent,
                textLineHeight);
    }

    /// The text bounds grown by their padding.
    public Rect paddedTextBounds(Theme theme) {
        // Pads the text box into the area that counts as pressing the text. The note gets
        // LABEL_PAD (4) on each side and 2 above and below, so a 60 by 16 note at (100, 10)
        // becomes (96, 8, 68, 20); the empty text gets ITEM_INSET (6) on each side and CURSOR_PAD
        // (4) above and below.
        Rect bounds = textBounds(theme);
        if (bounds.isEmpty()) {
            return EMPTY_BOUNDS;
        }
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        Rect plot = getPlotBounds(theme);
        if (hasValues && plotMapping.hasContent(plot)) {
            return new Rect(
                    x - LABEL_PAD,
                    y - CURSOR_PAD_SMALL,
                    width + 2 * LABEL_PAD,
                    height + CURSOR_PAD);

        }
        return new Rect(
                x - ITEM_INSET,
                y - CURSOR_PAD,
                width + 2 * ITEM_INSET,
                height + 2 * CURSOR_PAD);

    }

    static Rect centeredTextBounds(
            Rect area,
            Theme theme,
            int textWidth,
            int textAscent,
            int textLineHeight) {
        Rect bounds = Objects.requireNonNull(area, "bounds");
        Theme tokens = Objects.requireNonNull(theme, "tokens");
        // Centres the text horizontally, never starting left of the area, and places its line box
        // around the vertical middle, shifted up by a scaled 2 pixels.
        int boundsX = bounds.x();
        int boundsY = bounds.y();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        int left = boundsX
                + Math.max(
                0,
                (boundsWidth - textWidth) / 2);

        int scaledAscent = ThemeMetrics.scaled(tokens, 2);
        // For an area at y 0 with height 100, an ascent of 12 and a scaled offset of 2, top = (100
        // + 12) / 2 - 2 - 12 = 42. A width of 200 with text 80 wide gives left 60; text wider than
        // the area starts at its left edge.
        int top = boundsY
                + (boundsHeight
                + textAscent) / 2 - scaledAscent - textAscent;
        return new Rect(
                left,
                top,
                textWidth,
                textLineHeight);

    }

    static Rect rightAlignedBounds(
            Rect area,
            int width,
            int height) {
        Rect plot = Objects.requireNonNull(area, "plot");
        int y = plot.y();
        // Lines the text's right edge up with the plot's right edge at the plot's top; text wider
        // than the plot starts left of it.
        int left = plot.x() + plot.width() - width;
        return new Rect(
                left,
                y,
                width,
                height);

    }

    /// The reveal progress passed through the theme's easing.
    float getRevealProgress() {
        assertHostAccess();
        // The raw tracker progress is eased: a theme with linear easing still gets smoothstep, and
        // any other curve is applied as is.
        float progress = hoverTracker.getProgress();
        EasingCurve easing = getThemeMetrics().easing();
        if (easing.equals(EasingCurve.LINEAR)) {
            return EasedTransition.smoothstep(progress);

        }
        return easing.apply(progress);

    }

    float getRawRevealProgress() {
        assertHostAccess();
        return hoverTracker.getProgress();
    }

    /// The part of the plot uncovered so far by the reveal.
    Rect revealedPlot(Theme theme) {
        Rect plot = getPlotBounds(theme);
        float progress = getRevealProgress();
        if (progress >= 1.0f) {
            return plot;
        }
        int x = plot.x();
        int y = plot.y();
        int width = plot.width();
        int height = plot.height();
        // Grows from the left edge with 8 extra pixels, capped at the full width: a width of 300
        // at progress 0.5 gives 158, and at progress 0 the first 8 pixels already show.
        int min = Math.min(
                width,
                Math.round(width * progress) + 8);

        return new Rect(
                x,
                y,
                min,
                height);

    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    @Override
    protected boolean suppressesLabelChange() {
        return true;
    }

    /// Prefers the theme's width and a third of it as height.
    Size measureCore(LayoutContext context, Constraints constraints) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        // A theme width of 480 gives a preferred 480 by 160; the constraints then decide the
        // result through sized.
        Integer preferredWidth = context.theme().get(ThemeTokens.virtualListPreferredWidth);
        int height = preferredWidth / 3;
        return constraints.sized((long) preferredWidth, (long) height);
    }

    /// The plot area, moved right past the axis gutter when one is reserved.
    Rect getPlotBounds(Theme theme) {
        Theme tokens = Objects.requireNonNull(theme, "tokens");
        Rect area = getBounds();
        // The prepared mapping proposes the plot inside the chart's bounds; a null answer is
        // treated as a broken mapping and throws.
        Rect plot = plotMapping.measure(area, tokens);
        if (plot == null) {
            throw new IllegalStateException(
                    "the line chart's plot mapping answered no plot");
        }
        if (!reserveAxisGutter) {
            return plot;
        }
        // Only the left edge moves and the right edge stays put. With the chart at x 0, a scaled
        // gutter of 40 and a plot at x 10 with width 300, the plot becomes x 40 with width 270; a
        // plot already starting at 40 or beyond is returned unchanged, and the width never goes
        // below 0.
        int gutter = ThemeMetrics.scaled(tokens, AXIS_GUTTER);
        int left = area.x() + gutter;
        int plotX = plot.x();
        if (left <= plotX) {
            return plot;
        }
        int max = Math.max(
                0,
                plotX + plot.width() - left);

        int plotY = plot.y();
        int plotHeight = plot.height();
        return new Rect(
                left,
                plotY,
                max,
                plotHeight);

    }

    public static int pointPixel(Rect plot, long index, long count) {
        // These static helpers map through the default style, not a chart's prepared mapping;
        // their results are in the mapping's units, which the hit tests here divide by 10.
        return ChartStyle.DEFAULT_STYLE.indexAt(plot, index, count);
    }

    public static int valuePixel(Rect plot, double value, double min, double max) {
        return ChartStyle.DEFAULT_STYLE.scaleValue(plot, value, min, max);
    }

    private UiFuture<Long> submit(String key, ControlAction task) {
        // Every public mutator goes through these two: the first schedules a write and returns its
        // future, the second adds the write to the caller's batch. Keys are the semantic id plus a
        // suffix, and selectPoint and clearSelection share the .selection suffix.
        return scheduleWrite(key, task);
    }

    private void submit(UiBatch batch, String key, ControlAction task) {
        writeInBatch(batch, key, task);
    }

    public UiFuture<Long> replaceSeries(VirtualMetrics replacement) {
        // Only null is checked at the call; the series itself is not validated here.
        VirtualMetrics checked = Objects.requireNonNull(replacement, "replacement");
        return submit(semanticId() + ".source", new ReplaceSeriesTask(this, checked));
    }

    public void replaceSeries(UiBatch batch, VirtualMetrics replacement) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        VirtualMetrics checked = Objects.requireNonNull(replacement, "replacement");
        submit(checkedBatch, semanticId() + ".source", new ReplaceSeriesTask(this, checked));
    }

    public UiFuture<Long> reveal() {
        return submit(semanticId() + ".reveal", new RevealSeriesCommand(this));
    }

    public void reveal(UiBatch batch) {
        submit(Objects.requireNonNull(batch, "batch"), semanticId() + ".reveal",
                new RevealSeriesCommand(this));
    }

    public UiFuture<Long> setSelectionHandler(ChartCommandListener handler) {
        ChartCommandListener checked = Objects.requireNonNull(handler, "handler");
        return submit(semanticId() + ".selectionHandler", new SetSelectionHandlerCommand(this, checked));
    }

    public void setSelectionHandler(UiBatch batch, ChartCommandListener handler) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ChartCommandListener checked = Objects.requireNonNull(handler, "handler");
        submit(checkedBatch, semanticId() + ".selectionHandler", new SetSelectionHandlerCommand(this, checked));
    }

    public UiFuture<Long> setActionHandler(ChartEventListener handler) {
        ChartEventListener checked = Objects.requireNonNull(handler, "handler");
        return submit(semanticId() + ".actionHandler", new SetActionHandlerCommand(this, checked));
    }

    public void setActionHandler(UiBatch batch, ChartEventListener handler) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        ChartEventListener checked = Objects.requireNonNull(handler, "handler");
        submit(checkedBatch, semanticId() + ".actionHandler", new SetActionHandlerCommand(this, checked));
    }

    public UiFuture<Long> setEmptyText(TextSource value) {
        TextSource checked = Objects.requireNonNull(value, "value");
        return submit(semanticId() + ".emptyText", new SetEmptyTextTask(this, checked));
    }

    public void setEmptyText(UiBatch batch, TextSource value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(value, "value");
        submit(checkedBatch, semanticId() + ".emptyText", new SetEmptyTextTask(this, checked));
    }

    public UiFuture<Long> setNote(TextSource value) {
        TextSource checked = Objects.requireNonNull(value, "value");
        return submit(semanticId() + ".note", new SetNoteTask(this, checked));
    }

    public void setNote(UiBatch batch, TextSource value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(value, "value");
        submit(checkedBatch, semanticId() + ".note", new SetNoteTask(this, checked));
    }

    public UiFuture<Long> selectPoint(long key) {
        return submit(semanticId() + ".selection", new SelectPointTask(this, key));
    }

    public void selectPoint(UiBatch batch, long key) {
        submit(Objects.requireNonNull(batch, "batch"), semanticId() + ".selection", new SelectPointTask(this, key));
    }

    public UiFuture<Long> clearSelection() {
        return submit(semanticId() + ".selection", new DeselectCommand(this));
    }

    public void clearSelection(UiBatch batch) {
        submit(Objects.requireNonNull(batch, "batch"), semanticId() + ".selection", new DeselectCommand(this));
    }

    /// Describes the points around the focused (or selected) point, plus the selected point itself.
    /** Same as {@link #accessibilitySnapshot}. */
    public VirtualAccessibilityWindow describeVisibleRange(Rect visibleBounds) {
        return accessibilitySnapshot(visibleBounds);
    }

    public VirtualAccessibilityWindow accessibilitySnapshot(Rect visibleBounds) {
        assertHostAccess();
        // The visible bounds are clipped to the chart first, so an item whose column lies outside
        // either area is reported as out of view.
        Rect visible = Objects.requireNonNull(visibleBounds, "visibleBounds");
        Rect clipped = getBounds().intersect(visible);
        long count = checkedPointCount();
        ArrayList<AccessibleItem> items = new ArrayList<>();
        if (count > 0) {
            Rect plot = getPlotBounds(getHostLayoutContext().theme());
            long selected = currentSelectedIndex();
            // Window centre: a focused index wins. Otherwise it is the selected index, or the last
            // point when the selected key has left the series, or point 0 with no selection,
            // because max turns -1 into 0.
            long anchor = hasSelection && selected == NO_KEY ? count - 1 : Math.max(0, selected);
            long center = focusedKey != NO_KEY ? focusedKey : anchor;
            // The window spans SCAN_RADIUS points on each side, clamped to the series. With 100
            // points and centre 80 it covers 48 to 99; with focus on 10 and the selection at 80 it
            // covers 0 to 42, and the selected point is appended after, keeping items in index
            // order.
            long first = Math.max(0, center - SCAN_RADIUS);
            long last = Math.min(count - 1, center + SCAN_RADIUS);
            if (selected != NO_KEY && selected < first) {
                items.add(describePoint(plot, selected, count, clipped));
            }
            for (long index = first; index <= last; index += 1) {
                items.add(describePoint(plot, index, count, clipped));
            }
            if (selected != NO_KEY && selected > last) {
                items.add(describePoint(plot, selected, count, clipped));
            }
        }
        SemanticId id = semanticId();
        return new VirtualAccessibilityWindow(id, count, items);
    }

    @Override
    protected void onArrange(LayoutContext context) {
        ChartFacade facade = getSkinView(TYPE);
        // Each pass prepares from the build-time mapping, so preparation never builds on an
        // already prepared copy; a null result throws.
        plotMapping = Objects.requireNonNull(basePlotMapping.prepare(facade, context), "resolved plot mapping");
        // Font metrics and text widths are measured only while an action handler exists, matching
        // textBounds, which ignores them otherwise.
        if (actionHandler != null) {
            Font2 font = context.theme().get(ThemeTokens.bodyFont);
            TextMeasurer2 measurer = context.textMeasurer();
            textAscent = measurer.measureBaseline(font);
            textLineHeight = measurer.measureLineHeight(font);
            emptyWidth = emptyLabel.isEmpty() ? 0
                    : context.measureText(emptyText, font);
            noteWidth = noteLabel.isEmpty() ? 0
                    : context.measureText(noteText, font);
        }
        // A replacement that deferred its tooltip refresh in applySeries finishes it here, once
        // the new mapping is in place.
        if (resolveNeeded) {
            resolveNeeded = false;
            refreshSelection();
        }
    }

    @Override
    public Outcome advanceTo(long time) {
        // Steps the reveal tracker over the theme's reveal duration; needsFrame keeps frames
        // coming while it runs.
        long duration = getThemeBrush().revealDuration();
        hoverTracker.advance(time, duration);
        return Outcome.NAVIGATION_ONLY;
    }

    @Override
    public boolean needsFrame() {
        return hoverTracker.isRunning();
    }

    @Override
    public Outcome currentValue() {
        // Jumps the reveal to its end state.
        hoverTracker.finish();
        return Outcome.NAVIGATION_ONLY;
    }

    @Override
    protected void onUnmount() {
        // Drops both handlers, forgets the pointer and any press, and ends the reveal, so a
        // remounted chart starts without stale hover or press state.
        selectionHandler = NO_OP_HANDLER;
        actionHandler = null;
        pressX = Integer.MIN_VALUE;
        pressY = Integer.MIN_VALUE;
        lastTooltipKey = NO_KEY;
        pressActive = false;
        pressedSelection = false;
        hoverTracker.finish();
        stopAnimation();
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent input) {
        return dispatchKeyTo(Objects.requireNonNull(input, "input"));
    }

    @Override
    protected ActionResult onKeyLeft(InputEvent input) {
        return selectStep(-1L);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent input) {
        return selectStep(1L);
    }

    @Override
    protected ActionResult onKeyHome(InputEvent input) {
        return selectEdge(false);
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent input) {
        return selectEdge(true);
    }

    @Override
    protected ActionResult onKeyPageUp(InputEvent input) {
        // Page keys move by getStepSize, a tenth of the points or markers.
        return selectStep(-getStepSize());
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent input) {
        return selectStep(getStepSize());
    }

    /// An unmodified key runs the action handler, if there is one.
    @Override
    protected ActionResult onKeyEnter(
            UnmodifiedControlKey key,
            InputEvent event) {
        // With Control, Alt or Meta held the key goes unhandled; only presses without those three
        // modifiers post the action.
        Objects.requireNonNull(key, "key");
        InputEvent input = Objects.requireNonNull(event, "input");
        if (input.hasControl()
                || input.hasAlt()
                || input.hasMeta()) {
            return ActionResult.none();
        }
        if (actionHandler == null) {
            return ActionResult.none();
        }
        return ActionResult.of(writeAndGetTimestamp("keyboard"));
    }

    /// A press selects the point under the pointer unless selection waits for the release.
    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // Handles the press: pressActive marks it so that the later release is accepted, and the
        // focus update records the position and tooltip first.
        pressActive = true;
        Outcome result = updateFocus(x, y, true);
        boolean onPoint = isPointerOnPoint(x, y);
        pressedSelection = false;
        // A press on the padded text area, or any press while pointerDisabled is set, selects
        // nothing now; in the second case onPointerDragged selects on release instead.
        if (onPoint || pointerDisabled) {
            return result;
        }
        long index = hitTest(x, y);
        // Records whether this press already selected a point, so a release over the text does not
        // also post the action.
        pressedSelection = index != NO_KEY;
        if (index == NO_KEY) {
            return result;
        }
        return result.merge(emitSelect(series.keyAt(index), "pointer"));
    }

    @Override
    protected Outcome onPointerDragged(
            int x,
            int y,
            boolean dragging) {
        // Acts as the release of the press begun in onPointerMoved; without an active press it
        // does nothing, and clearing pressActive first makes a repeated release a no-op.
        if (!pressActive) {
            return Outcome.NONE;
        }
        pressActive = false;
        boolean wasPressedSelection = pressedSelection;
        pressedSelection = false;
        // With dragging false the press ends with no selection and no action.
        if (!dragging) {
            return Outcome.NAVIGATION_ONLY;
        }
        // Releasing over the padded text posts the action, unless the same press already selected
        // a point.
        if (isPointerOnPoint(x, y)) {
            if (wasPressedSelection) {
                return Outcome.NAVIGATION_ONLY;
            }
            Outcome result = writeAndGetTimestamp("pointer");
            return Outcome.NAVIGATION_ONLY
                    .merge(result);
        }
        // Off the text, a chart without pointerDisabled already selected on press; only a
        // pointerDisabled chart selects at release.
        if (!pointerDisabled) {
            return Outcome.NONE;
        }
        Outcome result = pointerSelect(x, y);
        return Outcome.NAVIGATION_ONLY.merge(result);
    }

    @Override
    protected Outcome onPopupRelease() {
        // Cancels an active press without selecting or posting an action.
        if (!pressActive) {
            return Outcome.NONE;
        }
        pressActive = false;
        pressedSelection = false;
        return Outcome.NAVIGATION_ONLY;
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        return updateFocus(x, y, true);
    }

    @Override
    protected Outcome onPointerHeldAt(
            int x,
            int y,
            boolean flag) {
        // A false flag clears the hover instead of updating it.
        return updateFocus(x, y, flag);
    }

    @Override
    protected Outcome onHoverEnd() {
        return clearFocus();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        long revision = revision();
        long count = checkedPointCount();
        // hasSelection is reported from the resolved index, so a kept selection whose key is gone
        // reads as none and its key is left out.
        boolean hasSel = currentSelectedIndex() != NO_KEY;
        builder.put(SemanticProperties.sourceRevision, revision);
        builder.put(SemanticProperties.itemCount, count);
        builder.put(SemanticProperties.hasSelection, hasSel);
        if (hasSel) {
            builder.put(SemanticProperties.selectedKey, selectedKey);
        }
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, focused);
        // The description is the note when the series has values and the empty text otherwise; it
        // is omitted when that string is empty.
        String description = getSemanticLabel();
        if (!description.isEmpty()) {
            builder.put(SemanticProperties.description, description);
        }
        SemanticPropertyMap properties = builder.build();
        SemanticId id = semanticId();
        String label = getLabel();
        boolean chain = isChainShown();
        Set roles = actionHandler == null ? SEMANTICS_BASE : SEMANTICS_SELECTABLE;
        return new SemanticsNode(id, Role.CHART, label, chain, properties, roles);
    }

    @Override
    protected Outcome onSemanticAction(Identified action) {
        // A set-value action selects by key through emitSelect, which throws
        // InvalidSemanticArgumentException for a key the series lacks.
        if (action instanceof SetValueCommand setValue) {
            return emitSelect(setValue.value(), "semantic");
        }
        if (action instanceof ClickCommand) {
            // A click clears the selection, is ignored when no selected point resolves, and is
            // refused outright when the application owns the cursor.
            if (appOwnsCursor) {
                throw new UnsupportedOperationException(
                        "line chart leaves its cursor to the application");
            }
            if (currentSelectedIndex() == NO_KEY) {
                return Outcome.NONE;
            }
            return deselect();
        }
        if (action instanceof ExpandCommand expand) {
            // Expand moves the accessibility focus to the point with this key and stores its
            // index; an unknown key throws before anything changes.
            long index = pointIndexOfKey(expand.key());
            if (focusedKey == index) {
                return Outcome.NONE;
            }
            focusedKey = index;
            return Outcome.PAINT;
        }
        // Blur runs the action only when there is a handler; without one, and for any other
        // action, the chart throws UnsupportedOperationException.
        if (action instanceof BlurCommand
                && actionHandler != null) {
            return writeAndGetTimestamp("semantic");
        }
        SemanticRole role = action.getPayload();
        throw new UnsupportedOperationException(
                "line chart does not implement semantic action "
                        + role);

    }

    /// Moves the selection by `step` points, or by `step` markers with marker navigation.
    private ActionResult selectStep(long step) {
        // With no selection the first point is chosen whatever the step. Otherwise the target is
        // the selected index plus the step, clamped to the series: with 10 points, index 3 and
        // step -1 give 2, while index 9 and step 1 stay at 9.
        if (markerNavigation) {
            return selectMarkerStep(step);
        }
        long count = checkedPointCount();
        if (count == 0) {
            return ActionResult.none();
        }
        long start = 0;
        if (hasSelection) {
            long selected = currentSelectedIndex();
            // A kept selection whose key left the series counts as sitting just past the end:
            // stepping forward is blocked, and stepping back by 1 with 10 points lands on index 9.
            if (selected == NO_KEY) {
                if (step > 0) {
                    return ActionResult.blocked();
                }
                selected = count;
            }
            start = Math.max(
                    0,
                    Math.min(count - 1, selected + step));

        }
        return keyboardSelect(start);
    }

    private ActionResult selectMarkerStep(long step) {
        // Works on marker indexes and then selects the chosen marker's point. With markers on
        // points 2, 5 and 9: from point 6 the current marker is 2 (point 9), so step -1 gives
        // marker 1 (point 5) and step 1 gives point 9; from point 5, step 1 skips past its own
        // marker to point 9.
        long count = checkedPointCount();
        long markerCount = checkedMarkerCount();
        if (markerCount == 0) {
            return ActionResult.none();
        }
        long start = 0;
        if (hasSelection) {
            long selected = currentSelectedIndex();
            // A selection absent from the series searches from count, which finds no marker, so
            // from there only stepping back works, landing on the last marker.
            long from = selected == NO_KEY ? count : selected;
            long currentMarker = searchPoint(from, markerCount, count);
            if (step < 0) {
                // Before the first marker there is nothing to step back to, including when the
                // selection sits on a point before it.
                if (currentMarker == 0) {
                    return ActionResult.blocked();
                }
                start = Math.max(0, currentMarker + step);
            } else {
                long nextMarker = currentMarker < markerCount
                        && checkedMarkerPoint(currentMarker, count) == from
                        ? currentMarker + 1 : currentMarker;
                // Past the last marker there is nowhere to go forward, so the key is reported as
                // blocked.
                if (nextMarker == markerCount) {
                    return ActionResult.blocked();
                }
                start = Math.min(
                        markerCount - 1,
                        nextMarker + step - 1);

            }
        }
        return keyboardSelect(checkedMarkerPoint(start, count));
    }

    /// The first marker standing on or after point `target`, or `count` when there is none.
    private long searchPoint(long target, long count, long points) {
        // A linear scan that relies on marker points increasing, as validateMarkers requires. With
        // markers on 2, 5 and 9, target 6 gives 2 and target 10 gives 3.
        long index;
        for (index = 0; index < count; index += 1) {
            if (checkedMarkerPoint(index, points) >= target) {
                break;
            }
        }
        return index;
    }

    private ActionResult selectEdge(boolean toEnd) {
        // Home and End go to the first or last marker under marker navigation, and to the first or
        // last point otherwise; an empty series or marker set leaves the key unhandled.
        long count = checkedPointCount();
        if (markerNavigation) {
            long markerCount = checkedMarkerCount();
            if (markerCount == 0) {
                return ActionResult.none();
            }
            return keyboardSelect(checkedMarkerPoint(
                    toEnd ? markerCount - 1 : 0,
                    count));

        }
        if (count == 0) {
            return ActionResult.none();
        }
        return keyboardSelect(toEnd ? count - 1 : 0);

    }

    private ActionResult keyboardSelect(long index) {
        // Turns the index into its key so that selection always goes by key; emitSelect then
        // checks the key again.
        return ActionResult.of(emitSelect(
                series.keyAt(index),
                "keyboard"));

    }

    /// A page step: a tenth of the points or markers, at least one.
    private long getStepSize() {
        // Integer division, then at least 1: 95 points give 9, and 5 points give 1.
        return Math.max(1, (markerNavigation
                ? checkedMarkerCount() : checkedPointCount()) / 10);
    }

    private Outcome pointerSelect(int x, int y) {
        long index = hitTest(x, y);
        if (index == NO_KEY) {
            return Outcome.NONE;
        }
        return emitSelect(series.keyAt(index), "pointer");

    }

    /// The index of the point under the pointer, markers first, or [#NO_KEY].
    private long hitTest(int x, int y) {
        // With no points, or a mapping that draws nothing in the plot, nothing is hit.
        long count = checkedPointCount();
        if (count == 0) {
            return NO_KEY;
        }
        Theme tokens = getHostLayoutContext().theme();
        Rect plot = getPlotBounds(tokens);
        if (!plotMapping.hasContent(plot)) {
            return NO_KEY;
        }
        return hitNearest(plot, x, y, count, tokens);
    }

    private long hitNearest(
            Rect plot,
            int x,
            int y,
            long count,
            Theme tokens) {
        // A pointer inside a marker's circle picks that marker's point even when another point is
        // nearer.
        long marker = markerHit(plot, x, y, count, tokens);
        if (marker != NO_KEY) {
            return marker;
        }
        // With a zero hitRadius the answer is always a point in range, or an exception from a
        // broken mapping; with a positive one it may be NO_KEY.
        if (hitRadius != 0) {
            return nearestInRadius(plot, x, y, count);

        }
        return nearestByX(plot, x, count);

    }

    private long nearestByX(Rect plot, int x, long count) {
        // The mapping turns an x into a point index; an answer outside 0 to count - 1 is treated
        // as a broken mapping and throws.
        long index = plotMapping.keyAt(plot, x, count);
        if (index < 0 || index >= count) {
            throw new IllegalStateException(
                    "the line chart's plot mapping answered point "
                            + index
                            + " of "
                            + count);
        }
        return index;
    }

    /// The point nearest the pointer within [#hitRadius], or [#NO_KEY]. Mapped pixels are in tenths.
    private long nearestInRadius(
            Rect plot,
            int x,
            int y,
            long count) {
        // Scans every point, skips NaN gaps, and keeps the smallest squared distance among points
        // inside the square of half-side hitRadius, then rejects the best if it lies outside the
        // circle. With hitRadius 8, a pointer at (100, 50) and a point mapped to (1030, 540), dx
        // is -3 and dy is -4, so the distance is 25 <= 64 and the point is chosen.
        double min = series.totalHeight();
        double max = series.scrollPosition();
        long best = NO_KEY;
        long bestDistance = Long.MAX_VALUE;
        for (long index = 0; index < count; index += 1) {
            double value = series.rowOffset(index);
            if (Double.isNaN(value)) {
                continue;

            }
            int px = plotMapping.indexAt(plot, index, count);
            int py = plotMapping.scaleValue(
                    plot, value, min, max);
            // The mapped coordinates are integer-divided by 10, truncating toward zero, and the
            // differences are widened to long so that squaring cannot overflow.
            long dx = (long) x - px / 10;
            long dy = (long) y - py / 10;
            if (Math.abs(dx) > hitRadius
                    || Math.abs(dy) > hitRadius) {
                continue;

            }
            long distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = index;
            }
        }
        // If no point entered the square, bestDistance is still Long.MAX_VALUE, so this returns
        // NO_KEY.
        if (bestDistance > (long) hitRadius * hitRadius) {
            return NO_KEY;
        }
        return best;
    }

    /// The point of the first marker whose circle holds the pointer, or [#NO_KEY].
    private long markerHit(
            Rect plot,
            int x,
            int y,
            long count,
            Theme tokens) {
        // Tests markers in order and returns the first whose circle of radius max(HIT_PADDING,
        // pixel offset) holds the pointer, not the nearest one; a marker on a NaN point cannot be
        // hit.
        long markerCount = checkedMarkerCount();
        if (markerCount == 0) {
            return NO_KEY;
        }
        double min = series.totalHeight();
        double max = series.scrollPosition();
        for (long marker = 0; marker < markerCount; marker += 1) {
            int radius = Math.max(
                    HIT_PADDING,
                    markerPixelOffset(marker, tokens));
            long radiusSquared =
                    (long) radius * radius;
            long point =
                    checkedMarkerPoint(marker, count);
            double value = series.rowOffset(point);
            if (Double.isNaN(value)) {
                continue;

            }
            int px = plotMapping.indexAt(
                    plot, point, count);
            int py = plotMapping.scaleValue(
                    plot, value, min, max);
            long dx = (long) x - px / 10;
            long dy = (long) y - py / 10;
            // The square test rejects distant markers before the squared-distance test.
            if (Math.abs(dx) <= radius
                    && Math.abs(dy) <= radius
                    && dx * dx + dy * dy
                    <= radiusSquared) {
                return point;
            }
        }
        return NO_KEY;
    }

    private AccessibleItem describePoint(
            Rect plot,
            long index,
            long count,
            Rect visible) {
        // The item's bounds are its column clipped to the visible area, and an empty result marks
        // the item as out of view; selection compares keys, so it also needs hasSelection.
        long key = series.keyAt(index);
        String label = pointLabel(index);
        Rect bounds = pointBounds(plot, index, count)
                .intersect(visible);
        boolean inView = !bounds.isEmpty();
        boolean selected = hasSelection && key == selectedKey;
        return new AccessibleItem(
                index,
                key,
                label,
                bounds,
                selected,
                inView);

    }

    /// The column of the plot closer to this point than to its neighbours.
    private Rect pointBounds(
            Rect plot,
            long index,
            long count) {
        // The column runs from midway to the previous point to midway to the next, and the first
        // and last columns reach the plot's edges.
        int left = plot.x();
        int right = left + plot.width();
        int startX = left;
        int endX = right;
        int centerX =
                plotMapping.indexAt(plot, index, count);
        if (index > 0) {
            int previousX =
                    plotMapping.indexAt(
                            plot, index - 1, count);
            // Midpoints are taken in tenths, rounded half up, then rounded up to whole pixels by
            // (v + 9) / 10: neighbours mapped to 1000 and 1105 give a midpoint of 1053 and an edge
            // at pixel 106.
            startX = (previousX + centerX + 1) / 2;
            startX = (startX + 9) / 10;
        }
        if (index < count - 1) {
            int nextX =
                    plotMapping.indexAt(
                            plot, index + 1, count);
            endX = (centerX + nextX + 1) / 2;
            endX = (endX + 9) / 10;
        }
        // A column that ends up inverted gets width 0 instead of a negative width.
        int width =
                Math.max(0, endX - startX);
        int top = plot.y();
        int height = plot.height();
        return new Rect(startX, top, width, height);

    }

    private String pointLabel(long key) {
        // Takes a point index. A blank series label falls back to the chart label plus the
        // one-based position, so index 0 of a chart labelled Chart reads "Chart point 1".
        String label = readPointLabel(key);
        if (!label.isBlank()) {
            return label;
        }
        return getLabel() + " point " + (key + 1);
    }

    /// The series' label for a point, or an empty string when the series fails to write one.
    private String readPointLabel(long key) {
        // Borrows the shared textBuffer, and begin in the finally block resets it whether the
        // write succeeded or threw, so the next reader starts from an empty buffer. Any
        // RuntimeException from the series becomes an empty label, which callers treat as no
        // label.
        try {
            series.writeLabel(key, textBuffer);
            char[] chars = textBuffer.copyChars();
            return new String(chars);

        } catch (RuntimeException ignored) {
            return "";
        } finally {
            textBuffer.begin();
        }
    }

    private long currentPressIndex() {
        // With no recorded pointer there is no press point; otherwise it is the point under the
        // last position, ignoring markers.
        if (pressX == Integer.MIN_VALUE) {
            return NO_KEY;
        }
        return hitIndexAt(pressX, pressY);

    }

    /// Like [#hitTest] but without markers.
    private long hitIndexAt(int x, int y) {
        long count = checkedPointCount();
        if (count == 0) {
            return NO_KEY;
        }
        Rect plot = getPlotBounds(
                getHostLayoutContext().theme());
        if (!plotMapping.hasContent(plot)) {
            return NO_KEY;
        }
        if (hitRadius != 0) {
            return nearestInRadius(plot, x, y, count);

        }
        return nearestByX(plot, x, count);

    }

    private boolean isPointerOnPoint(int x, int y) {
        // The answer depends only on the padded area of the note or empty text, and is false
        // without an action handler.
        if (actionHandler == null) {
            return false;

        }
        Rect bounds = paddedTextBounds(
                getHostLayoutContext().theme());
        return bounds.contains(x, y);

    }

    /// Records the pointer position and updates the tooltip; repaints when the hovered point or text changed.
    private Outcome updateFocus(
            int x,
            int y,
            boolean flag) {
        // A false flag turns the update into clearFocus.
        if (!flag) {
            return clearFocus();
        }
        long pointIndex = hitIndexAt(x, y);
        boolean onPoint = isPointerOnPoint(x, y);
        // The previous position is kept to decide whether anything visible changed.
        int previousX = pressX;
        int previousY = pressY;
        boolean hadPress = previousX != Integer.MIN_VALUE;
        boolean previousOnPoint =
                hadPress && isPointerOnPoint(previousX, previousY);
        pressX = x;
        pressY = y;
        // Over the text the tooltip is hidden; elsewhere it follows the point under the pointer,
        // and updateTooltip does nothing when that point has not changed.
        updateTooltip(onPoint ? NO_KEY : pointIndex);
        // A repaint is asked for only when the hovered point or the over-text state differs from
        // the previous position; the first sample compares against NO_KEY, so entering over an
        // empty spot returns NONE.
        if (pointIndex == (hadPress
                ? hitIndexAt(previousX, previousY) : NO_KEY)
                && onPoint == previousOnPoint) {
            return Outcome.NONE;
        }
        return Outcome.NAVIGATION_ONLY;
    }

    private Outcome clearFocus() {
        // With nothing recorded there is nothing to clear. While the chart is not actively visible
        // the state is dropped quietly, without touching the tooltip or asking for a repaint.
        if (pressX == Integer.MIN_VALUE) {
            return Outcome.NONE;
        }
        if (!effectiveVisibility().isActive()) {
            pressX = Integer.MIN_VALUE;
            pressY = Integer.MIN_VALUE;
            lastTooltipKey = NO_KEY;
            return Outcome.NONE;
        }
        int x = pressX;
        int y = pressY;
        boolean onPoint = isPointerOnPoint(x, y);
        pressX = Integer.MIN_VALUE;
        pressY = Integer.MIN_VALUE;
        updateTooltip(NO_KEY);
        // A repaint is needed only when the pointer left a point or the text area.
        if (hitIndexAt(x, y) == NO_KEY && !onPoint) {
            return Outcome.NONE;
        }
        return Outcome.NAVIGATION_ONLY;
    }

    private String getSemanticLabel() {
        return hasValues ? noteLabel : emptyLabel;
    }

    private void updateTooltip(long key) {
        // Skips when the tooltip already shows this point, so hovering within one point does not
        // read its label again.
        if (key == lastTooltipKey) {
            return;
        }
        showTooltip(key);
    }

    private void showTooltip(long key) {
        // Records the point before reading, so a failed or blank label is still remembered and not
        // read again on every move; a blank label, or NO_KEY, clears the tooltip.
        lastTooltipKey = key;
        String text = "";
        if (key != NO_KEY) {
            text = readPointLabel(key);
        }
        if (text.isBlank()) {
            clearTooltipAsync();
            return;
        }
        setTooltipAsync(Choice.of(text));
    }

    /// Posts the action handler's call, if there is a handler.
    private Outcome writeAndGetTimestamp(String action) {
        // Reads the handler once into a local so that the posted task uses the handler seen here;
        // the payload carries the series revision, and the task is posted instead of being called
        // directly.
        ChartEventListener handler = actionHandler;
        if (handler == null) {
            return Outcome.NONE;
        }
        long revision = revision();
        ActionPayload payload = new ActionPayload(revision);
        ChartActionTask event = new ChartActionTask(handler, payload);
        postDiagnosticTask("action:" + action, revision, event);
        return Outcome.NAVIGATION_ONLY;
    }

    /// Reports a new selection to the selection handler and, unless the application owns the cursor, selects the key.
    private Outcome emitSelect(
            long key,
            String source) {
        // Checks the key first: an unknown key throws InvalidSemanticArgumentException before any
        // event is posted.
        pointIndexOfKey(key);
        OptionalLong previousKey = hasSelection ? OptionalLong.of(selectedKey) : OptionalLong.empty();
        // Selecting the already selected key posts nothing.
        if (hasSelection
                && selectedKey == key) {
            return Outcome.NONE;
        }
        // The event carries the previous key when there was one, so a first selection has an empty
        // previous key.
        SelectionPayload payload =
                new SelectionPayload(previousKey, key);

        SelectionEvent event =
                new SelectionEvent(
                        selectionHandler,
                        payload);

        postDiagnosticTask(
                "select:" + source,
                key,
                event);

        // With the application owning the cursor, the handler is told but the chart's own
        // selection stays as it was.
        if (appOwnsCursor) {
            return Outcome.NONE;
        }
        // Selecting moves the accessibility centre back to the selection by clearing focusedKey.
        selectedKey = key;
        hasSelection = true;
        focusedKey = NO_KEY;
        return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
    }

    Outcome selectKey(long key) {
        // With selections kept on replace, a key not in the series is accepted without a check,
        // matching applySeries, which may also keep such a key; unlike emitSelect, no event is
        // posted.
        if (!keepSelectionOnReplace) {
            pointIndexOfKey(key);
        }
        if (hasSelection
                && selectedKey == key) {
            return Outcome.NONE;

        }
        selectedKey = key;
        hasSelection = true;
        focusedKey = NO_KEY;
        return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
    }

    final Outcome deselect() {
        // Clears only the flag; selectedKey keeps its old value, and every reader here checks the
        // flag first.
        if (!hasSelection) {
            return Outcome.NONE;

        }
        hasSelection = false;
        return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
    }

    /// Installs a replacement series with a greater revision. The selection survives when its key is still present, or
    /// always when selections are kept on replace.
    Outcome applySeries(VirtualMetrics replacement) {
        // The same instance is refused, since a change must arrive as a new revision.
        VirtualMetrics current = series;
        if (replacement == current) {
            throw new IllegalArgumentException(
                    "replacement series must be a distinct immutable revision");
        }
        // Validation and the revision check both run before any field changes, so a rejected
        // replacement leaves the chart as it was. Revision 7 can be followed by 8 or 12, but never
        // by 7 or 6.
        long currentRevision = current.revision();
        VirtualMetrics validated = validateSeries(replacement);
        long revision = validated.revision();
        if (revision <= currentRevision) {
            throw new IllegalArgumentException(
                    "replacement series revision must be greater than the current revision: "
                            + revision
                            + " <= "
                            + currentRevision);

        }
        // The selection survives if its key exists in the new series, or in any case when
        // keepSelectionOnReplace is set; an absent selection is never revived, and selectedKey
        // itself is not changed here.
        boolean keep = hasSelection
                && validated.indexOfKey(selectedKey) >= 0;
        series = validated;
        markerSeries = asMarkerSeries(validated);
        tickSeries = asTickSeries(validated);
        hasValues = hasAnyValue(validated);
        hasSelection = keep
                || (hasSelection
                && keepSelectionOnReplace);
        // focusedKey stores an index, which means nothing in the new series, so it is dropped.
        focusedKey = NO_KEY;
        ChartFacade facade = getSkinView(TYPE);
        // When the mapping reports that it takes input from the facade, the tooltip refresh waits
        // until the next onArrange has prepared a new mapping, and DEFERRED is returned.
        if (plotMapping.acceptsInput(facade)) {
            resolveNeeded = true;
            return Outcome.DEFERRED;
        }
        // Otherwise the tooltip under the pointer is read again now, from the new series.
        refreshSelection();
        return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);
    }

    /// Re-reads the tooltip for the pointer's current position.
    private void refreshSelection() {
        // With no pointer there is no tooltip to refresh. Over the text the tooltip is hidden, and
        // when neither the new nor the last tooltip shows a point there is nothing to do.
        if (pressX == Integer.MIN_VALUE) {
            return;
        }
        long index = isPointerOnPoint(pressX, pressY)
                ? NO_KEY : currentPressIndex();
        if (index == NO_KEY && lastTooltipKey == NO_KEY) {
            return;
        }
        // showTooltip is called directly, not through updateTooltip, so the same index is read
        // again from the new series' labels.
        showTooltip(index);
    }

    private long currentSelectedIndex() {
        // No selection, or a kept key that the series no longer has, both give NO_KEY; any other
        // index is checked against the count and the key round trip.
        if (!hasSelection) {
            return NO_KEY;

        }
        long count = checkedPointCount();
        long index = series.indexOfKey(selectedKey);
        if (index == NO_KEY) {
            return NO_KEY;
        }
        return verifyPointKey(selectedKey, index, count);
    }

    private long pointIndexOfKey(long key) {
        // The strict form: an unknown key is a caller error, reported as
        // InvalidSemanticArgumentException.
        long count = checkedPointCount();
        long index = series.indexOfKey(key);
        if (index == NO_KEY) {
            throw new InvalidSemanticArgumentException(
                    "unknown point key "
                            + key
                            + " in series revision "
                            + series.revision());
        }
        return verifyPointKey(key, index, count);
    }

    private long verifyPointKey(long key, long index, long count) {
        // Checks that the series' key lookup and keyAt invert each other: a key found at index 4
        // must come back from keyAt(4), otherwise the series is inconsistent and this throws
        // IllegalStateException.
        if (index < 0 || index >= count) {
            throw new IllegalStateException(
                    "indexOfKey returned "
                            + index
                            + " outside point count "
                            + count);
        }
        if (series.keyAt(index) != key) {
            throw new IllegalStateException(
                    "point key lookup is not its declared inverse");
        }
        return index;
    }

    private long checkedPointCount() {
        // The series is asked on each read, and a count outside 0 to MAX_POINTS, which validation
        // would have rejected, throws IllegalStateException instead of IllegalArgumentException.
        long count = series.itemCount();
        if (count < 0 || count > MAX_POINTS) {
            throw new IllegalStateException(
                    "series point count changed outside its bounds: "
                            + count);
        }
        return count;
    }

    private long revision() {
        long revision = series.revision();
        if (revision < 0) {
            throw new IllegalStateException(
                    "series revision must not be negative: "
                            + revision);
        }
        return revision;

    }

    private long checkedMarkerCount() {
        // A series without the marker interface has no markers; the bound is the current point
        // count, the same rule validateMarkers applied.
        if (markerSeries == null) {
            return 0;
        }
        long count = markerSeries.rowCount();
        long points = checkedPointCount();
        if (count < 0 || count > points) {
            throw new IllegalStateException(
                    "series marker count changed outside its bounds: "
                            + count);
        }
        return count;

    }

    private void checkMarker(long index) {
        // Shared range check for marker indexes; it throws IndexOutOfBoundsException, which keeps
        // a caller's bad index apart from a series that broke its own bounds.
        long count = checkedMarkerCount();
        if (index >= 0 && index < count) {
            return;

        }
        throw new IndexOutOfBoundsException(
                "marker "
                        + index
                        + " outside marker count "
                        + count);
    }

    private long checkedMarkerPoint(long index, long count) {
        // The point a marker stands on must be a valid index into the current series.
        checkMarker(index);
        long point = markerSeries.rowAt(index);
        if (point < 0 || point >= count) {
            throw new IllegalStateException(
                    "marker "
                            + index
                            + " moved outside the series: "
                            + point);
        }
        return point;
    }

    private long checkedTickCount() {
        // A series without the tick interface has no ticks; otherwise the count must stay within 0
        // to MAX_TICKS.
        if (tickSeries == null) {
            return 0;
        }
        long count = tickSeries.rowCount();
        if (count < 0 || count > MAX_TICKS) {
            throw new IllegalStateException(
                    "series tick count changed outside its bounds: "
                            + count);
        }
        return count;
    }

    private void checkTick(long index) {
        long count = checkedTickCount();
        if (index >= 0 && index < count) {
            return;

        }
        throw new IndexOutOfBoundsException(
                "tick "
                        + index
                        + " outside tick count "
                        + count);

    }

    /// The series' label for a tick, or an empty string when the series fails to write one.
    private String readTickLabel(long index) {
        // Same buffer handling as readPointLabel: the buffer is reset in finally, and failures
        // become an empty string.
        try {
            tickSeries.bindRow(index, textBuffer);
            char[] chars = textBuffer.copyChars();
            return new String(chars);

        } catch (RuntimeException ignored) {
            return "";
        } finally {
            textBuffer.begin();
        }
    }

    private static VirtualLayoutSource asMarkerSeries(
            VirtualMetrics source) {
        // Marker support comes from the series' own type, and null marks a series without markers;
        // every marker reader checks for that null.
        if (source instanceof VirtualLayoutSource markers) {
            return markers;
        }
        return null;
    }

    private static ScrollableRows asTickSeries(
            VirtualMetrics source) {
        if (source instanceof ScrollableRows ticks) {
            return ticks;
        }
        return null;
    }

    private static boolean hasAnyValue(VirtualMetrics source) {
        // Stops at the first value that is not NaN; an empty series, or one with only NaN values,
        // has none, which selects the empty text.
        long count = source.itemCount();
        for (long index = 0; index < count; index += 1) {
            if (!Double.isNaN(source.rowOffset(index))) {
                return true;
            }
        }
        return false;
    }

    /// Markers must stand on increasing points inside the series, with magnitudes from 0 to 1.
    private static void validateMarkers(VirtualMetrics source, long pointCount) {
        // Points must strictly increase and stay below the point count: markers on 2, 5 and 9
        // pass, while 2 then 2, or a marker on the point count itself, fail. The magnitude test is
        // negated so that NaN fails too.
        VirtualLayoutSource markers = asMarkerSeries(source);
        if (markers == null) {
            return;

        }
        long markerCount = markers.rowCount();
        if (markerCount < 0 || markerCount > pointCount) {
            throw new IllegalArgumentException(
                    "a series' marker count must be from 0 to its point count "
                            + pointCount
                            + ": "
                            + markerCount);
        }
        // Starting from -1 lets the first marker stand on point 0.
        long previous = -1;
        for (long index = 0; index < markerCount; index += 1) {
            long point = markers.rowAt(index);
            if (point <= previous || point >= pointCount) {
                throw new IllegalArgumentException(
                        "marker "
                                + index
                                + " must stand on a point after the previous marker's: "
                                + point);
            }
            double magnitude = markers.rowPosition(index);
            if (!(magnitude >= 0 && magnitude <= 1)) {
                throw new IllegalArgumentException(
                        "marker "
                                + index
                                + " magnitude must be from 0 to 1: "
                                + magnitude);

            }
            previous = point;
        }
    }

    private static VirtualMetrics validateSeries(VirtualMetrics source) {
        // Applies every install rule and returns the same series it was given; it reads counts and
        // values but copies nothing.
        VirtualMetrics checked = Objects
                .requireNonNull(source, "source");
        long pointCount = checked.itemCount();
        if (pointCount < 0) {
            throw new IllegalArgumentException(
                    "a series point count must not be negative: "
                            + pointCount);
        }
        if (pointCount > MAX_POINTS) {
            throw new IllegalArgumentException(
                    "a line chart shows at most "
                            + MAX_POINTS
                            + " points: "
                            + pointCount);
        }
        long revision = checked.revision();
        if (revision < 0) {
            throw new IllegalArgumentException(
                    "a series revision must not be negative: "
                            + revision);
        }
        // The axis minimum comes from totalHeight and the maximum from scrollPosition. The width
        // must be finite too: -1e308 and 1e308 are each finite, but their difference overflows to
        // infinity and is rejected; the negated less-than also rejects equal ends and NaN.
        double min = checked.totalHeight();
        double max = checked.scrollPosition();
        if (!Double.isFinite(min)
                || !Double.isFinite(max)
                || !Double.isFinite(max - min)
                || !(min
                < max)) {
            throw new IllegalArgumentException(
                    "a series' value axis must be finite with its minimum below its maximum: "
                            + min
                            + " .. "
                            + max);
        }
        validateMarkers(checked, pointCount);
        validateTicks(checked, min, max);
        return checked;

    }

    /// Ticks must increase and stay inside the value axis.
    private static void validateTicks(
            VirtualMetrics source,
            double min,
            double max) {
        // Ticks must strictly increase within the closed axis range, and starting from negative
        // infinity lets the first tick sit at the minimum. On an axis from 0 to 100, ticks 0, 50
        // and 100 pass, while 50 then 50 fails; each comparison is negated so that a NaN tick
        // fails.
        ScrollableRows ticks = asTickSeries(source);
        if (ticks == null) {
            return;

        }
        long count = ticks.rowCount();
        if (count < 0 || count > MAX_TICKS) {
            throw new IllegalArgumentException(
                    "a series' tick count must be from 0 to "
                            + MAX_TICKS
                            + ": "
                            + count);
        }
        double previous = Double.NEGATIVE_INFINITY;
        for (long index = 0; index < count; index += 1) {
            double tick = ticks.rowPosition(index);
            if (!(tick
                    >= min)
                    || !(tick
                    <= max)
                    || !(tick
                    > previous)) {
                throw new IllegalArgumentException(
                        "tick "
                                + index
                                + " must stand inside the axis above"
                                + " the previous tick: "
                                + tick);
            }
            previous = tick;
        }
    }

    final Outcome resolveActivation() {
        // With an action handler the result is MODAL; without one, it is a semantics and paint
        // invalidation.
        if (actionHandler != null) {
            return Outcome.MODAL;
        }
        return Outcome.of(InvalidationKind.SEMANTICS, InvalidationKind.PAINT);

    }

    static String textOf(TextSource text) {
        // Writes the text into a fresh builder and copies out only the written slice, from offset
        // for length characters, so each call gets its own string, free of any shared buffer.
        TextBuilder builder =
                new TextBuilder();
        text.writeTo(builder);
        char[] chars = builder.getBuffer();
        int offset = builder.offset();
        int length = builder.length();
        return new String(chars, offset, length);

    }
}
