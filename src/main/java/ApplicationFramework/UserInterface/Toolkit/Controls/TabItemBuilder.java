/*
 * Collects the values for one TabStripItem and hands itself to the item's constructor, which reads
 * the package-private fields. The three required values are checked non-null up front, while
 * alignment, handler and the content flag are set through chained setters. A builder yields one
 * item: build() clears buildable, after which each setter and build() throw IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Builder for {@link TabStripItem}.
 */
public final class TabItemBuilder {

    final SemanticId semanticId;
    final String semanticName;
    final TextSource text;
    /**
     * Defaults apply when a setter is never called: handler stays null, which the item turns into
     * an empty icon, and hasContent stays false, so no child control is created.
     */
    Alignment layout = Alignment.DEFAULT;
    ImageSource handler;
    boolean hasContent;

    private boolean buildable = true;

    TabItemBuilder(SemanticId semanticId, String semanticName,
                     TextSource text) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        this.text = Objects.requireNonNull(text, "text");
    }

    /** Sets the alignment. */
    public TabItemBuilder setLayout(Alignment layout) {
        checkNotBuilt();
        this.layout = Objects.requireNonNull(layout, "value");
        return this;
    }

    /** Sets the handler of the tab. */
    public TabItemBuilder setHandler(ImageSource handler) {
        checkNotBuilt();
        this.handler = Objects.requireNonNull(handler, "value");
        return this;
    }

    /** Sets whether this tab hosts navigation content. */
    public TabItemBuilder setContent(boolean hasContent) {
        checkNotBuilt();
        this.hasContent = hasContent;
        return this;
    }

    /** Builds the tab item. */
    public TabStripItem build() {
        checkNotBuilt();
        // Marked used before construction, so a second build() call fails even though the first
        // one returned an item.
        this.buildable = false;
        return new TabStripItem(this);
    }

    private void checkNotBuilt() {
        if (!buildable)
            throw new IllegalStateException("builder is already used");
    }
}
