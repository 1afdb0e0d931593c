/*
 * Checks a submenu item's constructor arguments and derives its id and label before the item's
 * final fields are assigned.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Construction data for {@link MenuSubmenuItem}: menu bar, menu, level
 * placement, specification, semantic id and label.
 */
final class MenuSubmenuSpec {
    final MenuBar menuBar;
    final MenuBarMenu menu;
    final MenuLayout levelLayout;
    final int level;
    final ControlSpecification specification;
    final SemanticId semanticId;
    final String label;

    /**
     * Any null reference argument throws NullPointerException with its name; level is stored as
     * given.
     */
    MenuSubmenuSpec(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int level, ControlSpecification specification) {
        this.menuBar = Objects.requireNonNull(menuBar, "menuBar");
        this.menu = Objects.requireNonNull(menu, "menu");
        this.levelLayout = Objects.requireNonNull(levelLayout, "levelLayout");
        this.level = level;
        this.specification = Objects.requireNonNull(specification, "specification");
        // The id comes from the specification rather than the menu, and must be set before the
        // label lookup below uses it.
        semanticId = this.specification.getId();
        label = this.menu.getItemSemanticName(semanticId);
    }
}
