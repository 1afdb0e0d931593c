package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The checked construction values of a {@link MenuBar}: one {@link MenuBarMenu} per top menu, in
 * order, each with the presentations addressed to it.
 */
final class MenuBarParts {
    final SemanticId semanticId;
    final String semanticName;
    final List<MenuMetrics> topMenus;
    final List<MenuBarMenu> menuItems;
    final Map<SemanticId, MenuBarMenu> menusById;

    MenuBarParts(SemanticId semanticId, String semanticName, List<MenuMetrics> specifications,
                 List<MenuItemSnapshot> presentations) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.topMenus = List.copyOf(Objects.requireNonNull(specifications, "menus"));
        if (topMenus.isEmpty()) {
            throw new IllegalArgumentException("a menu bar must have at least one menu");
        }
        Map<SemanticId, Map<SemanticId, MenuItemSnapshot>> snapshots =
                MenuBar.indexPresentations(topMenus, presentations);
        List<MenuBarMenu> menus = new ArrayList<>(topMenus.size());
        Map<SemanticId, MenuBarMenu> byId = new LinkedHashMap<>();
        for (MenuMetrics top : topMenus) {
            MenuBarMenu menu = new MenuBarMenu(top, snapshots.get(top.getMenuId()));
            if (byId.putIfAbsent(top.getMenuId(), menu) != null) {
                throw new IllegalArgumentException("duplicate top menu id: " + top.getMenuId());
            }
            menus.add(menu);
        }
        this.menuItems = List.copyOf(menus);
        this.menusById = java.util.Collections.unmodifiableMap(byId);
    }
}
