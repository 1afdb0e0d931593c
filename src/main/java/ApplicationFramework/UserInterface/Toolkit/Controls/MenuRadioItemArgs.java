/*
 * Collects and checks the inputs of a menu radio item before its superclass constructor runs. The
 * menu bar, menu, layout and specification are null-checked, and the semantic id and name are
 * derived from the specification and the menu, so that the item constructor can pass them to
 * super.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

final class MenuRadioItemArgs {

  final MenuBar menuBar;
  final MenuBarMenu menu;
  final PlainMenuNode specification;
  final MenuLayout levelLayout;
  final int level;
  final SemanticId semantics;
  final String semanticName;

  MenuRadioItemArgs(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int level, PlainMenuNode specification) {
    this.menuBar = Objects.requireNonNull(menuBar, "menuBar");
    this.menu = Objects.requireNonNull(menu, "menu");
    this.levelLayout = Objects.requireNonNull(levelLayout, "levelLayout");
    this.level = level;
    this.specification = Objects.requireNonNull(specification, "specification");
    this.semantics = this.specification.getSemanticId();
    this.semanticName = this.menu.getItemSemanticName(this.semantics);
  }
}
