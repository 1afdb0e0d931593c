package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * The address of one menu-bar item: its top menu's id and its own id.
 *
 * @param menuId the top menu's id
 * @param itemId the item's id
 */
record MenuItemAddress(SemanticId menuId, SemanticId itemId) {
    MenuItemAddress {
        Objects.requireNonNull(menuId, "menuId");
        Objects.requireNonNull(itemId, "itemId");
    }
}
