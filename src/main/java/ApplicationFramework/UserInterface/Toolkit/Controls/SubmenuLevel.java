package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * One open submenu level of a {@link ContextMenuController}: the submenu row that opened it, its
 * popup and its actionable items.
 *
 * @param submenu the row that opened the level
 * @param popup the level's popup
 * @param items the level's actionable items
 */
record SubmenuLevel(ContextMenuSubmenuItem submenu, PopupHandle popup, List<ContextMenuItem> items) {
    SubmenuLevel {
        Objects.requireNonNull(submenu, "submenu");
        Objects.requireNonNull(popup, "popup");
        items = List.copyOf(items);
    }
}
