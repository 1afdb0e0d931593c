/*
 * Gathers a tab strip's tabs, initial selection and layout options, then passes itself to the
 * TabStrip constructor, which reads these fields directly. The constructor validates the required
 * parts and copies the tab list. The setters only check that the builder is open and store their
 * values. build enforces the one cross-field rule, that overflow needs a single horizontal run,
 * then closes the builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/**
 * Single-use builder for tab strips.
 */
public final class TabStripBuilder {

    final SemanticId semanticId;
    final String semanticName;
    final List<TabStripItem> tabs;
    final SemanticId initialSelectedTabId;
    Alignment contentPadding = Alignment.DEFAULT;
    TabStripOrientation orientation = TabStripOrientation.HORIZONTAL;
    /**
     * One run unless set; build rejects an overflow setting for any other value.
     */
    int maxRunCount = 1;
    boolean reorderable;
    /**
     * Set by setEqualTabWidths.
     */
    boolean closable;
    /**
     * Set by setAddButtonShown.
     */
    boolean scrollable;
    boolean truncated;
    /**
     * Defaults come from TabStrip's shared vocabulary and handler constants, and each setter
     * rejects null.
     */
    TabStripVocabulary tabRenderer = TabStrip.emptyVocabulary;
    PressListener tabStyle = TabStrip.noopCloseHandler;
    TapListener tabLayoutListener = TabStrip.noopAddHandler;
    /**
     * Null means no overflow has been set.
     */
    TabOverflow overflow;
    private boolean open = true;

    TabStripBuilder(SemanticId semanticId, String semanticName, List<TabStripItem> tabs, SemanticId initialSelectedTabId) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Null, empty and whitespace-only names are all rejected.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        // List.copyOf keeps later changes to the caller's list out of the builder, and it throws
        // on null elements.
        this.tabs = List.copyOf(Objects.requireNonNull(tabs, "tabs"));
        this.initialSelectedTabId = Objects.requireNonNull(initialSelectedTabId, "initialSelectedTabId");
    }

    public TabStripBuilder setContentPadding(Alignment value) {
        requireOpen();
        contentPadding = Objects.requireNonNull(value, "value");
        return this;
    }

    public TabStripBuilder setOrientation(TabStripOrientation value) {
        requireOpen();
        orientation = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Not checked here, so zero or negative values reach TabStrip.
     */
    public TabStripBuilder setMaxRunCount(int maxRunCount) {
        requireOpen();
        this.maxRunCount = maxRunCount;
        return this;
    }

    public TabStripBuilder setReorderable(boolean reorderable) {
        requireOpen();
        this.reorderable = reorderable;
        return this;
    }

    /** Whether every tab gets the same width. */
    public TabStripBuilder setEqualTabWidths(boolean closable) {
        requireOpen();
        this.closable = closable;
        return this;
    }

    /** Whether an add button stands after the last tab. */
    public TabStripBuilder setAddButtonShown(boolean scrollable) {
        requireOpen();
        this.scrollable = scrollable;
        return this;
    }

    public TabStripBuilder setTabStyle(PressListener value) {
        requireOpen();
        tabStyle = Objects.requireNonNull(value, "value");
        return this;
    }

    public TabStripBuilder setTabLayoutListener(TapListener value) {
        requireOpen();
        tabLayoutListener = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * One-way: no setter clears truncation once it is set.
     */
    public TabStripBuilder setTruncated() {
        requireOpen();
        truncated = true;
        return this;
    }

    public TabStripBuilder setOverflow(TabOverflow value) {
        requireOpen();
        overflow = Objects.requireNonNull(value, "value");
        return this;
    }

    public TabStripBuilder setTabRenderer(TabStripVocabulary value) {
        requireOpen();
        tabRenderer = Objects.requireNonNull(value, "value");
        return this;
    }

    public TabStrip build() {
        requireOpen();
        // A vertical strip, or a horizontal one with a maxRunCount other than 1 (such as 2 or 0),
        // makes a non-null overflow fail.
        boolean singleHorizontalRun = !orientation.isVertical() && maxRunCount == 1;
        if (overflow != null && !singleHorizontalRun) {
            throw new IllegalArgumentException("only a horizontal strip of one run moves its tabs");
        }
        // Closed only after the check passes, so a rejected overflow leaves the builder open to
        // correct and build again.
        open = false;
        return new TabStrip(this);
    }

    private void requireOpen() {
        if (!open) {
            throw new IllegalStateException("builder is already used");
        }
    }
}
