package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * One open popup of a {@link MenuBar}: the submenu item that opened it (null for a top menu's
 * popup), its focusable items and the popup handle.
 */
final class MenuPopupLevel {
    private final MenuSubmenuItem parent;
    private final List<MenuBarMenuItem> items;
    private final PopupHandle popup;

    MenuPopupLevel(MenuSubmenuItem parent, List<MenuBarMenuItem> items, PopupHandle popup) {
        this.parent = parent;
        this.items = List.copyOf(items);
        this.popup = Objects.requireNonNull(popup, "popup");
    }

    /** The submenu item that opened this level, or null for a top menu's popup. */
    MenuSubmenuItem getParent() {
        return parent;
    }

    List<MenuBarMenuItem> getItems() {
        return items;
    }

    PopupHandle getPopup() {
        return popup;
    }

    /** Same as {@link #getParent()}. */
    MenuSubmenuItem getOwner() {
        return getParent();
    }
}
