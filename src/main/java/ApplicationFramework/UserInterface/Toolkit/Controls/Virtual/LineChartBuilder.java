/*
 * Single-use builder for LineChart. It takes a semantic id, a semantic name and a metrics source
 * up front, then optional style, skin, six flags, a pointer reach and two texts. `build` closes it
 * and passes itself to the LineChart constructor, which reads these package-visible fields. Every
 * setter and `build` call `ensureOpen` first, so any call after `build` throws
 * IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

public final class LineChartBuilder {

	final SemanticId semanticId;

	final String semanticName;

	final VirtualMetrics source;

	/**
	 * Defaults apply until a setter overrides them; `skin` stays null unless set.
	 */
	ChartStyle style = ChartStyle.NO_OP_STYLE;

	ControlSkinInstance<ChartFacade> skin;

	boolean optionA;

	boolean optionB;

	boolean optionC;

	boolean optionD;

	boolean optionE;

	boolean optionF;

	/**
	 * Zero means no reach was given; the setter accepts only positive values, so 0 or -3 throws.
	 */
	int pointerReach = 0;

	/**
	 * Both texts default to LineChart.EMPTY_TEXT.
	 */
	TextSource emptyText = LineChart.EMPTY_TEXT;

	TextSource noteText = LineChart.EMPTY_TEXT;

	private boolean open = true;

	/**
	 * Rejects a null id or source, and a name that is null, empty or only whitespace, such as `"
	 * "`.
	 */
	LineChartBuilder(final SemanticId semanticId, final String semanticName, final VirtualMetrics source) {
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		if (semanticName == null || semanticName.isBlank()) {
			throw new IllegalArgumentException("semanticName must not be blank");
		}
		this.semanticName = semanticName;
		this.source = Objects.requireNonNull(source, "source");
	}

	public LineChartBuilder style(final ChartStyle value) {
		this.ensureOpen();
		this.style = Objects.requireNonNull(value, "value");
		return this;
	}

	public LineChartBuilder skin(final ControlSkinInstance<ChartFacade> value) {
		this.ensureOpen();
		this.skin = Objects.requireNonNull(value, "value");
		return this;
	}

	/**
	 * Each option flag can only be switched on; nothing here turns one off again.
	 */
	public LineChartBuilder optionA() {
		this.ensureOpen();
		this.optionA = true;
		return this;
	}

	public LineChartBuilder optionB() {
		this.ensureOpen();
		this.optionB = true;
		return this;
	}

	public LineChartBuilder optionC() {
		this.ensureOpen();
		this.optionC = true;
		return this;
	}

	public LineChartBuilder optionD() {
		this.ensureOpen();
		this.optionD = true;
		return this;
	}

	public LineChartBuilder optionE() {
		this.ensureOpen();
		this.optionE = true;
		return this;
	}

	public LineChartBuilder optionF() {
		this.ensureOpen();
		this.optionF = true;
		return this;
	}

	public LineChartBuilder pointerReach(final int device) {
		this.ensureOpen();
		if (device <= 0) {
			throw new IllegalArgumentException("pointer reach must be positive: " + device);
		}
		this.pointerReach = device;
		return this;
	}

	public LineChartBuilder emptyText(final TextSource value) {
		this.ensureOpen();
		this.emptyText = Objects.requireNonNull(value, "value");
		return this;
	}

	/**
	 * This overload has no null check of its own; it passes the text straight to `TextSource.of`.
	 */
	public LineChartBuilder emptyText(final CharSequence text) {
		this.ensureOpen();
		this.emptyText = TextSource.of(text);
		return this;
	}

	public LineChartBuilder noteText(final TextSource value) {
		this.ensureOpen();
		this.noteText = Objects.requireNonNull(value, "value");
		return this;
	}

	public LineChartBuilder noteText(final CharSequence text) {
		this.ensureOpen();
		this.noteText = TextSource.of(text);
		return this;
	}

	public LineChart build() {
		this.ensureOpen();
		// The builder closes before the chart is constructed, so it stays closed even if the
		// LineChart constructor throws.
		this.open = false;
		return new LineChart(this);
	}

	private void ensureOpen() {
		if (!this.open) {
			throw new IllegalStateException("line-chart builder is closed");
		}
	}
}
// ~ End Type: LineChartBuilder
