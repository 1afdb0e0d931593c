/*
 * Holds the settings that DockPanel's constructor reads straight from these package-private
 * fields, and refuses any further change or a second build once build has run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/**
 * Collects the settings for a dock panel before it is built.
 */
public final class DockPanelBuilder {
    final List<DockEntry> children;
    SemanticId id = BaseControl.unattachedSemanticId;
    FormattedText style = FormattedText.EMPTY;
    Alignment state = Alignment.DEFAULT;
    /**
     * -1 means unset, and setGap rejects negatives, so the panel reads any negative value as a
     * request for the theme spacing.
     */
    int gap = -1;
    boolean scaleFixedSizes;
    /**
     * Set by build; after that, every setter and build throws IllegalStateException.
     */
    private boolean built;

    DockPanelBuilder(List<DockEntry> children) {
        // List.copyOf takes a snapshot and rejects null entries, so later edits to the caller's
        // list never reach the panel.
        this.children = List.copyOf(children);
    }

    public DockPanelBuilder setId(SemanticId id) {
        ensureOpen();
        this.id = Objects.requireNonNull(id,"id");
        return this;
    }

    public DockPanelBuilder setStyle(String value) {
        ensureOpen();
        this.style = FormattedText.of(value);
        return this;
    }

    public DockPanelBuilder setGap(int value) {
        ensureOpen();
        if (value < 0) {
            throw new IllegalArgumentException("gap must be nonnegative");
        }
        this.gap = value;
        return this;
    }

    public DockPanelBuilder setScaleFixedSizes() {
        ensureOpen();
        this.scaleFixedSizes = true;
        return this;
    }

    public DockPanelBuilder setState(Alignment value) {
        ensureOpen();
        this.state = Objects.requireNonNull(value, "state");
        return this;
    }

    public DockPanel build() {
        ensureOpen();
        built = true;
        return new DockPanel(this);
    }

    private void ensureOpen() {
        if (built) {
            throw new IllegalStateException("DockPanel builder is closed");
        }
    }
}
