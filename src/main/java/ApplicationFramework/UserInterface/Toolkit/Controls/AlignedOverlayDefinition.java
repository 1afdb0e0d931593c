/*
 * The constructor rejects null for all four arguments and freezes the aligned children with
 * List.copyOf, which also throws on a null element. It then rejects an empty list and derives
 * childElements by taking each child's control, in the same order.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/* Immutable definition of an aligned overlay: identity, semantic name, aligned
   children with their controls, and initial state. */
final class AlignedOverlayDefinition {
  final SemanticId id;

  final FormattedText semanticName;

  final List<AlignedControl> alignedChildren;

  /**
   * Parallel to alignedChildren: index i holds the control of aligned child i.
   */
  final List<BaseControl> childElements;

  final Alignment initialState;

  AlignedOverlayDefinition(
      final SemanticId id,
      final FormattedText semanticName,
      final List<? extends AlignedControl> alignedChildren,
      final Alignment initialState) {
    this.id = Objects.requireNonNull(id, "id");
    this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
    final List<AlignedControl> copy =
        List.copyOf(Objects.requireNonNull(alignedChildren, "alignedChildren"));
    // The check runs on the copy, so it sees exactly the list that gets stored.
    if (copy.isEmpty()) {
      throw new IllegalArgumentException("an aligned overlay must have at least one child");
    }
    this.alignedChildren = copy;
    final ArrayList<BaseControl> elements = new ArrayList<>(copy.size());
    for (final AlignedControl child : copy) {
      elements.add(child.getControl());
    }
    this.childElements = List.copyOf(elements);
    this.initialState = Objects.requireNonNull(initialState, "initialState");
  }
}
