package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Skin-facing view of a VirtualBarChart. Every method forwards to the chart unchanged, so the
 * behaviour and its rules live in the chart.
 */
public final class TimelineModel extends ControlSkinView {

	private final VirtualBarChart chart;

	/**
	 * Package-private: only this package can create a view. The same chart is handed to the
	 * superclass and kept for forwarding.
	 */
	TimelineModel(final VirtualBarChart chart) {
		super(chart);
		this.chart = chart;
	}

	public boolean hasVisibleBars(final Theme theme) {
		return this.chart.hasVisibleBars(theme);
	}

	public TimelineData getBarData() {
		return this.chart.getBarData();
	}

	public float getPreferredBarWidth() {
		return this.chart.getPreferredBarWidth();
	}

	public float getBarWidth() {
		return this.chart.getBarWidth();
	}

	public TimelineCursor getSource() {
		return this.chart.getSource();
	}

	/** The text shown while the chart has no bars. */
	public TextSource label() {
		return this.chart.getEmptyValueText();
	}

	public boolean hasAccessibleText() {
		return this.chart.hasAccessibleText();
	}

	/** Whether bars can be activated: an activation handler is set. */
	public boolean hasActivationHandler() {
		return this.chart.hasActivationHandler();
	}

	public Size measureCore(final LayoutContext context, final Constraints constraints) {
		return this.chart.measureCore(context, constraints);
	}

	public Rect plotBounds(final Theme theme) {
		return this.chart.plotBounds(theme);
	}

	public Rect slotBounds(final Theme theme, final long index) {
		return this.chart.slotBounds(theme, index);
	}

	public Rect barBounds(final Theme theme, final long index) {
		return this.chart.barBounds(theme, index);
	}

	public long getBarCount() {
		return this.chart.getBarCount();
	}

	/** Position of the selected bar, or -1. */
	public long getSelectedKey() {
		return this.chart.getSelectedKey();
	}

	/** Position of the bar under the pointer, or -1. */
	public long getFocusedKey() {
		return this.chart.getFocusedKey();
	}

	public long getRangeStartKey() {
		return this.chart.getRangeStartKey();
	}

	public long getRangeEndKey() {
		return this.chart.getRangeEndKey();
	}

	public boolean isRangeSelecting() {
		return this.chart.isRangeSelecting();
	}

	/** The layout that places the plot and the bars. */
	public BarSizing getLayout() {
		return this.chart.getLayout();
	}

	/*
	 * The names the skins use for the members above; each delegates to one of them.
	 */
	public Rect getBounds() {
		return this.chart.getBounds();
	}

	public boolean isFocused() {
		return this.chart.isFocused();
	}

	/** Number of bars. */
	public long getTickCount() {
		return getBarCount();
	}

	public long getCount() {
		return getBarCount();
	}

	public long getRowCount() {
		return getBarCount();
	}

	/** Position of the selected bar, or -1. */
	public long getSelectedIndex() {
		return getSelectedKey();
	}

	public long getActiveIndex() {
		return getSelectedKey();
	}

	public long getCurrentIndex() {
		return getSelectedKey();
	}

	/** Position of the bar under the pointer, or -1. */
	public long getCursorIndex() {
		return getFocusedKey();
	}

	/** Position of the bar a range or press is anchored on, or -1. */
	public long getAnchorIndex() {
		return this.chart.getAnchorIndex();
	}

	/** Whether the bars are laid out in the plot. */
	public boolean isStacked(final Theme theme) {
		return hasVisibleBars(theme);
	}

	/** Bar width over the preferred bar width; below 1 when the bars are squeezed to fit. */
	public float getZoom() {
		final float preferred = getPreferredBarWidth();
		return preferred <= 0f ? 1f : getBarWidth() / preferred;
	}

	/** Whether empty bars take part, so a bar with no height falls back to its slot. */
	public boolean isLooping() {
		return this.chart.allowEmptyBars();
	}

	public Rect getFallbackBounds(final Theme theme, final long index) {
		return slotBounds(theme, index);
	}

	/** Whether a range selection is in progress, with its first and last positions. */
	public boolean hasStartMarker() {
		return isRangeSelecting();
	}

	public long getFirstIndex() {
		return getRangeStartKey();
	}

	public long getLastIndex() {
		return getRangeEndKey();
	}

	public TextSource getPlaceholderText() {
		return label();
	}

	public boolean showsTimeline(final Theme theme) {
		return hasVisibleBars(theme);
	}

	public TimelineCursor getCursor() {
		return getSource();
	}

	public TimelineData getData() {
		return getBarData();
	}

	public TextSource getLabel() {
		return label();
	}

	public boolean hasLabel() {
		return hasAccessibleText();
	}

	public Size measure(final LayoutContext context, final Constraints constraints) {
		return measureCore(context, constraints);
	}

	public Rect getTrackBounds(final Theme theme) {
		return plotBounds(theme);
	}

	public Rect getListArea(final Theme theme) {
		return plotBounds(theme);
	}

	public Rect getStripBounds(final Theme theme) {
		return plotBounds(theme);
	}

	public Rect getTickBounds(final Theme theme, final long index) {
		return slotBounds(theme, index);
	}

	public Rect getItemBounds(final Theme theme, final long index) {
		return barBounds(theme, index);
	}

	public Rect rowBounds(final Theme theme, final long index) {
		return barBounds(theme, index);
	}
}
