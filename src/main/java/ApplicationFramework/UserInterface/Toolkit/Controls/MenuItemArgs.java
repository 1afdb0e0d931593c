/*
 * Null-checks the constructor arguments of a MenuCommandItem and derives the values that depend on
 * them, so they exist before the superclass constructor runs. level is stored without validation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

final class MenuItemArgs {
    final MenuBar menuBar;
    final MenuBarMenu menu;
    final MenuCommand spec;
    final MenuLayout levelLayout;
    final int level;
    final SemanticId presentationId;
    final String label;

    MenuItemArgs(
            MenuBar menuBar,
            MenuBarMenu menu,
            MenuLayout levelLayout,
            int level,
            MenuCommand spec) {
        this.menuBar = Objects.requireNonNull(menuBar, "menuBar");
        this.menu = Objects.requireNonNull(menu, "menu");
        this.levelLayout = Objects.requireNonNull(levelLayout, "levelLayout");
        this.level = level;
        this.spec = Objects.requireNonNull(spec, "specification");
        // The presentation id is the spec's own id, and the label is the menu's semantic name for
        // that id. This is why menu and spec are checked for null before these two lines.
        this.presentationId = this.spec.getId();
        this.label = this.menu.getItemSemanticName(this.presentationId);
    }
}
