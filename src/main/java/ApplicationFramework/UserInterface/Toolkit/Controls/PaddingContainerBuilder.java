package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.Objects;

/** Builder for {@link PaddingContainer}: one spacing unit on all four sides unless expanded. */
public final class PaddingContainerBuilder {

    /** Spacing units of an expanded margin. */
    private static final int EXPANDED_UNITS = 2;

    private SemanticId semanticId;
    private final FormattedText text;
    private final BaseControl content;
    private Alignment padding = Alignment.DEFAULT;
    private boolean expanded;
    private ThemeKey<Integer> spacing;
    private boolean open = true;

    PaddingContainerBuilder(SemanticId semanticId, FormattedText text, BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.text = text;
        this.content = Objects.requireNonNull(content, "content");
    }

    public PaddingContainerBuilder setSemanticId(SemanticId value) {
        ensureOpen();
        this.semanticId = Objects.requireNonNull(value, "semanticId");
        return this;
    }

    public PaddingContainerBuilder setPadding(Alignment value) {
        ensureOpen();
        this.padding = Objects.requireNonNull(value, "padding");
        return this;
    }

    /** The margin is read from this theme key instead of spacing times units. */
    public PaddingContainerBuilder setPadding(ThemeKey<Integer> value) {
        ensureOpen();
        this.spacing = Objects.requireNonNull(value, "spacing");
        return this;
    }

    /**
     * An expanded margin is two spacing units, reduced to one when the theme's skin is
     * edged-styled.
     */
    public PaddingContainerBuilder expand(boolean value) {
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
