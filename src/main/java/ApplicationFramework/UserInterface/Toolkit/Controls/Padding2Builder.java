package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.Objects;

/** Builder for {@link PaddingContainer}: one spacing unit on all four sides unless expanded. */
public final class Padding2Builder {

    /** Spacing units of an expanded margin. */
    private static final int EXPANDED_UNITS = 2;

    private SemanticId semanticId;
    private final FormattedText text;
    private final BaseControl content;
    private Alignment padding = Alignment.DEFAULT;
    private boolean expanded;
    private ThemeKey<Integer> spacing;
    private boolean open = true;

    Padding2Builder(SemanticId semanticId, FormattedText text, BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.text = text;
        this.content = Objects.requireNonNull(content, "content");
    }

    public Padding2Builder setSemanticId(SemanticId value) {
        ensureOpen();
        this.semanticId = Objects.requireNonNull(value, "semanticId");
        return this;
    }

    public Padding2Builder setPadding(Alignment value) {
        ensureOpen();
        this.padding = Objects.requireNonNull(value, "padding");
        return this;
    }

    /** The margin is read from this theme key instead of spacing times units. */
    public Padding2Builder setPadding(ThemeKey<Integer> value) {
        ensureOpen();
        this.spacing = Objects.requireNonNull(value, "spacing");
        return this;
    }

    /**
     * An expanded margin is two spacing units, reduced to one when the theme's skin is
     * edged-styled.
     */
    public Padding2Builder expand(boolean value) {
        ensureOpen();
        this.expanded = value;
        return this;
    }

    public PaddingContainer build() {
        ensureOpen();
        open = false;
        return new PaddingContainer(semanticId, text, content, padding, expanded ? EXPANDED_UNITS : 1,
                spacing, expanded, true, true, true, true);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("padding builder is closed");
        }
    }
}
