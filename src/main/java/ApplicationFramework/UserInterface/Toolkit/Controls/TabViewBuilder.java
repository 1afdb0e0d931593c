/*
 * Single-use builder for TabView with an optional alignment that defaults to Alignment.DEFAULT.
 * The pages list is copied when the builder is made. The strip and pages are validated only at
 * build, by TabView's prepare. After the first build, both build and withAlignment throw
 * IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

public final class TabViewBuilder {

    private final SemanticId id;
    private final String name;
    private final TabStrip strip;
    private final List<SemanticEntry> pages;
    private Alignment alignment = Alignment.DEFAULT;
    /**
     * Set by the first build; it blocks both further builds and further alignment changes.
     */
    private boolean closed;

    TabViewBuilder(SemanticId id, String name, TabStrip strip,
            List<SemanticEntry> pages) {
        this.id = id;
        this.name = name;
        this.strip = strip;
        this.pages = List.copyOf(pages);
    }

    public TabViewBuilder withAlignment(Alignment alignment) {
        checkOpen();
        this.alignment = Objects.requireNonNull(alignment, "initialState");
        return this;
    }

    public TabView build() {
        checkOpen();
        closed = true;
        return new TabView(id, name, strip, pages, alignment);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("builder is closed");
        }
    }
}
