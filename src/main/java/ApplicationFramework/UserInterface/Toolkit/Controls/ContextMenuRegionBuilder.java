package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * Builder for {@link ContextMenuRegion}. Allows overriding the default
 * {@link Alignment layout}, the {@link ControlSkinInstance view factory}
 * and the text-edit flag. A builder can build only once.
 */
public final class ContextMenuRegionBuilder
{
    /**
     * Required values are checked once, in the constructor.
     */
    private final SemanticId       semanticId;
    private final String           semanticName;
    private final BaseControl              child;
    private final ContextMenuSpecification specification;

    private Alignment                               layout  = Alignment.DEFAULT;
    /**
     * Stays null unless setViewFactory is called. It is passed to the region as is.
     */
    private ControlSkinInstance<ContextMenuRegionView> viewFactory;
    private boolean                             textEditEnabled;
    /**
     * True until build; after that every setter and build throw IllegalStateException.
     */
    private boolean                             open = true;

    ContextMenuRegionBuilder(
        final SemanticId       id,
        final String           semanticName,
        final BaseControl              child,
        final ContextMenuSpecification specification)
    {
        this.semanticId   = Objects.requireNonNull(id,       "semanticId");
        // Blank names are rejected here as well as in ContextMenuRegionParams.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.child        = Objects.requireNonNull(child,         "child");
        this.specification = Objects.requireNonNull(specification, "specification");
    }

    /** @return this builder. */
    public ContextMenuRegionBuilder setLayout(final Alignment value) {
        this.checkOpen();
        this.layout = Objects.requireNonNull(value, "value");
        return this;
    }

    /** @return this builder. */
    public ContextMenuRegionBuilder setViewFactory(final ControlSkinInstance<ContextMenuRegionView> value) {
        this.checkOpen();
        this.viewFactory = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Enables text-edit render hooks inside the child to take part in the
     * region's popups. Defaults to {@code false}.
     *
     * @return this builder.
     */
    public ContextMenuRegionBuilder setTextEditEnabled(final boolean value) {
        this.checkOpen();
        this.textEditEnabled = value;
        return this;
    }

    /** @return a freshly built {@link ContextMenuRegion}; never null. */
    public ContextMenuRegion build() {
        this.checkOpen();
        // The builder closes before validation runs. If the params constructor throws, the builder
        // stays closed and cannot retry.
        this.open = false;
        final var params = new ContextMenuRegionParams(semanticId, semanticName,
                child, specification, textEditEnabled);
        return new ContextMenuRegion(params, layout, viewFactory);
    }

    private void checkOpen() {
        if (!this.open) {
            throw new IllegalStateException("context-menu-region builder is closed");
        }
    }
}
