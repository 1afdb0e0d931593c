/*
 * Checks and prepares the inputs of a context-menu region before the region's superclass
 * constructor runs: it rejects null or blank arguments, wraps the child as the region's
 * single-element child list, derives the text-edit separator id, and runs validateRegion over
 * every id the region would register, so a region with invalid inputs is never constructed.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

final class ContextMenuRegionParams
{
    final SemanticId semanticId;
    final String semanticName;
    final BaseControl child;
    final ContextMenuSpecification specification;
    final List<BaseControl> children;
    final boolean textEditEnabled;
    final SemanticId textEditSeparator;

    ContextMenuRegionParams(
            final SemanticId id,
            final String semanticName,
            final BaseControl child,
            final ContextMenuSpecification specification,
            final boolean textEditEnabled)
    {
        this.semanticId = Objects.requireNonNull(id, "id");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.child = Objects.requireNonNull(child, "child");
        this.specification = Objects.requireNonNull(specification, "specification");
        this.children = List.of(this.child);
        this.textEditEnabled = textEditEnabled;
        // Derived from the region id, so every popup of this region uses the same separator id.
        this.textEditSeparator = this.semanticId.appendPrivate("textEditSeparator");
        final var items = this.specification.getItems();
        ContextMenuRegion.validateRegion(this.semanticId, this.semanticName,
                this.textEditSeparator, this.textEditEnabled, this.child, items);
    }
}
