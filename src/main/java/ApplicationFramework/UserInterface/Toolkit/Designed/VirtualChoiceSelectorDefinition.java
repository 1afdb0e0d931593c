/*
 * Defines the virtual-choice-selector element, a single-choice control fed from a Java-only
 * ItemSource. validate requires a non-blank accessible name. createSelector passes the semantic
 * id, name and source to VirtualChoiceSelector.create, applies the alignment to the returned
 * ChoiceSelectorSpec and builds it. The children list is not used.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChoiceSelectorSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.VirtualChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * {@code virtual-choice-selector}: a virtual single choice over a source.
 */
public final class VirtualChoiceSelectorDefinition extends ControlDesign {

    private static final ValueType<ItemSource> SOURCE_SYNTAX =
            ValueType.javaOnly("virtual-choice-selector source", ItemSource.class);

    /** The browsed source. */
    public static final Property<VirtualChoiceSelector, ItemSource> SOURCE =
            Property.of(
                    "source",
                    SOURCE_SYNTAX,
                    EmptyPlaceholders.ITEMS,
                    "Behaviour", "Source", "Initial source.");

    /**
     * Created after SOURCE because static fields initialise in textual order, and the constructor
     * needs SOURCE to be non-null.
     */
    public static final VirtualChoiceSelectorDefinition INSTANCE =
            new VirtualChoiceSelectorDefinition();

    private VirtualChoiceSelectorDefinition() {
        super(
                "virtual-choice-selector", VirtualChoiceSelector.class, 0, 0,
                withCommonProperties(SOURCE));
    }

    @Override
    protected void validate(BuildContext context) {
        context.require(
                !context.name().isBlank(),
                "name", "virtual-choice-selector requires an accessible name");
    }

    protected VirtualChoiceSelector createSelector(
            BuildContext<VirtualChoiceSelector> context,
            List<?> children) {
        SemanticId id = context.semanticId();
        String name = context.name();
        Alignment alignment = context.alignment();
        // When unset, SOURCE falls back to EmptyPlaceholders.ITEMS.
        ChoiceSelectorSpec builder = VirtualChoiceSelector.create(
                id, name, context.get(SOURCE));
        // The alignment is set on the spec before build, since the built selector is returned as
        // is.
        builder.setState(alignment);
        return builder.build();
    }

    @Override
    protected Object create(BuildContext context, List children) {
        return createSelector(context, children);
    }
}
