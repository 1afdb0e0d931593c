package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Replaces the specification bound to a {@link ContextMenuRegion}: the new
 * items are validated and registered with the host peer before the
 * specification is swapped in.
 */
final class ContextMenuSpecificationUpdate extends ControlAction
{
    private final ContextMenuSpecification specification;
    final ContextMenuRegion region;

    ContextMenuSpecificationUpdate(final ContextMenuRegion region,
            final ContextMenuSpecification specification)
    {
        super();
        this.region = Objects.requireNonNull(region);
        // Not checked here; each region method that builds an update rejects a null specification
        // first.
        this.specification = specification;
    }

    @Override
    protected Outcome computeResult()
    {
        // Compared by identity, so an equal but distinct specification is still validated,
        // registered and swapped in.
        if (this.region.specification == this.specification) { return Outcome.NONE; }
        final var context = this.region.requireHost();
        final var items = this.specification.getItems();
        // Validation and registration come before the swap, so if either throws, the region keeps
        // its old specification.
        ContextMenuRegion.validateRegion(this.region.getSemanticId(),
                this.region.getLabel(), this.region.textEditSeparatorId,
                this.region.textEditEnabled, this.region.child, items);
        ContextMenuRegion.appendItemNodes(context, items);
        ContextMenuRegion.appendItemActions(context, items);
        // Semantics are invalidated because the region's semantic flags depend on whether the
        // bound items contain a dismissible entry.
        Outcome result = Outcome.of(InvalidationKind.SEMANTICS)
                .andThen(this.region.popupHost.currentResult());
        this.region.specification = this.specification;
        return result;
    }
}
