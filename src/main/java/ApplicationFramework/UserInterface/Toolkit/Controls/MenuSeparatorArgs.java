/*
 * Null-checks a separator's inputs, then derives its semantic id from the group node and its
 * semantic name from the menu, so that the separator constructor can pass both to super.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

final class MenuSeparatorArgs {

  final MenuBar menuBar;
  final MenuBarMenu menu;
  final MenuGroupNode specification;
  final SemanticId semantics;
  final String semanticName;

  MenuSeparatorArgs(MenuBar menuBar, MenuBarMenu menu, MenuGroupNode specification) {
    this.menuBar = Objects.requireNonNull(menuBar, "menuBar");
    this.menu = Objects.requireNonNull(menu, "menu");
    this.specification = Objects.requireNonNull(specification, "specification");
    this.semantics = this.specification.getSemanticId();
    this.semanticName = this.menu.getItemSemanticName(this.semantics);
  }
}
