/*
 * Bundles the controller, presenter and specification a control is built from, rejecting null for
 * each at construction. The semantic id and title are read from the specification once, at
 * construction, into their own fields.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Holds the owner, level layout and specification of a control. */
final class ControlSetup {
  final ContextMenuController owner;
  final ContextMenuPresenter levelLayout;
  final ControlSpecification specification;
  final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semantics;
  final String title;

  ControlSetup(
      ContextMenuController owner,
      ContextMenuPresenter levelLayout,
      ControlSpecification specification) {
    this.owner = Objects.requireNonNull(owner, "owner");
    this.levelLayout = Objects.requireNonNull(levelLayout, "levelLayout");
    this.specification = Objects.requireNonNull(specification, "specification");
    // Runs after the null check above, so specification is non-null here.
    this.semantics = specification.semanticId();
    this.title = specification.title();
  }
}
