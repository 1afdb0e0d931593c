/*
 * Collects the settings for one VirtualBarChart. The id, name and cursor are fixed at
 * construction, and the other settings come from chained setters that each return this. build
 * closes the builder and passes it to the VirtualBarChart constructor, which reads the
 * package-private fields. After build, every setter and build itself throw IllegalStateException.
 * layout, font, alignment and listener start with shared defaults, while content, intentHandler
 * and action stay null unless set.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

public final class BarChartBuilder {

    final SemanticId semanticId;
    final String semanticName;
    final TimelineCursor source;
    BarSizing layout = BarSizing.fixed;
    ControlSkinInstance<TimelineModel> content;
    TextSource font = VirtualBarChart.emptyText;
    boolean stretch, bordered;
    Alignment alignment = Alignment.standard;
    SelectionHandler listener = VirtualBarChart.noSelectionHandler;
    /**
     * Left null unless setIntentHandler is called; no default is applied here.
     */
    ActivationEventHandler intentHandler;
    BarConsumer action;
    /**
     * Cleared by build and checked by ensureOpen, so one builder yields at most one chart.
     */
    private boolean open = true;

    BarChartBuilder(SemanticId semanticId, String semanticName, TimelineCursor source) {
        super();
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Blank means empty or whitespace only, so both "" and "   " are rejected.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.source = Objects.requireNonNull(source, "source");
    }

    public BarChartBuilder setLayout(BarSizing value) {
        ensureOpen();
        this.layout = Objects.requireNonNull(value, "value");
        return this;
    }

    public BarChartBuilder setContent(ControlSkinInstance<TimelineModel> value) {
        ensureOpen();
        this.content = Objects.requireNonNull(value, "value");
        return this;
    }

    public BarChartBuilder setFont(TextSource value) {
        ensureOpen();
        this.font = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Converts through TextSource.of. Unlike the other setters, this one has no null check of its
     * own, so a null value is handled however TextSource.of handles it.
     */
    public BarChartBuilder setFont(CharSequence value) {
        ensureOpen();
        this.font = TextSource.of(value);
        return this;
    }

    /**
     * This flag, like bordered, can only be switched on; no setter clears it again.
     */
    public BarChartBuilder setStretch() {
        ensureOpen();
        this.stretch = true;
        return this;
    }

    public BarChartBuilder setBordered() {
        ensureOpen();
        this.bordered = true;
        return this;
    }

    public BarChartBuilder setAlignment(Alignment value) {
        ensureOpen();
        this.alignment = Objects.requireNonNull(value, "value");
        return this;
    }

    public BarChartBuilder setListener(SelectionHandler value) {
        ensureOpen();
        this.listener = Objects.requireNonNull(value, "value");
        return this;
    }

    public BarChartBuilder setIntentHandler(ActivationEventHandler value) {
        ensureOpen();
        this.intentHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    public BarChartBuilder setAction(BarConsumer value) {
        ensureOpen();
        this.action = Objects.requireNonNull(value, "value");
        return this;
    }

    public VirtualBarChart build() {
        ensureOpen();
        // The builder is closed before the chart is constructed, so it stays closed even if the
        // VirtualBarChart constructor throws.
        this.open = false;
        return new VirtualBarChart(this);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("bar-chart builder is closed");
        }
    }

}
