package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Optional;
import java.util.Set;

/*
 * A menu item that opens a submenu. Expansion, collapse and opening are
 * delegated to the menu bar.
 */
public final class MenuSubmenuItem extends MenuBarMenuItem {
    /**
     * One style instance is built when the class loads and shared by every submenu item.
     */
    private static final ItemSchema submenuStyle = MenuStyles.createCompactStyle();

    /**
     * Binds this item class to its peer class; each peer is created through
     * MenuSubmenuItemPeer::new, and every item of the family gets the compact style.
     */
    public static final SkinFamily<MenuSubmenuItemPeer> submenuItemType = new SkinFamily<>("menuSubmenuItem", MenuSubmenuItem.class, MenuSubmenuItemPeer.class, MenuSubmenuItemPeer::new, submenuStyle);

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return submenuItemType;
    }

    /**
     * Every node this item builds reports both roles, menu item and submenu.
     */
    private static final Set<SemanticRole> semanticRoles = Set.of(SemanticRole.MENU_ITEM, SemanticRole.SUBMENU);

    private final ControlSpecification specification;

    /**
     * @param menuBar     menu bar the item belongs to
     * @param menu        menu holding this item
     * @param levelLayout layout of the level this item is placed in
     * @param level       index of that level
     * @param specification submenu spec, returned as the item's own spec
     */
    MenuSubmenuItem(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int level, ControlSpecification specification) {
        // The spec object does the null checks and derives the semantic id and label. Java
        // requires the super call to come first, so these values must exist before it runs.
        this(new MenuSubmenuSpec(menuBar, menu, levelLayout, level, specification));
    }

    private MenuSubmenuItem(MenuSubmenuSpec spec) {
        super(spec.menuBar, spec.menu, spec.levelLayout, spec.level, spec.semanticId,
                spec.label);
        specification = spec.specification;
    }

    /**
     * @return the submenu spec this item renders
     */
    public ControlSpecification shouldUsePointer() {
        return specification;
    }

    /** whether the submenu can open on demand, read live from the menu bar */
    boolean canExpand() {
        // Host access is asserted before the menu bar is asked, and the answer is never cached.
        assertHostAccess();
        return !getMenuBar().isOpenSubmenu(this);
    }

    /** whether the submenu can dismiss on demand, read live from the menu bar */
    boolean canCollapse() {
        assertHostAccess();
        return getMenuBar().isOpenSubmenu(this);
    }

    /** asks the menu bar whether the specification can be rendered */
    @Override
    protected boolean canRender() {
        return MenuBar.hasActivatableItem(specification.getItems());
    }

    /** tooltip text taken from the specification's entry */
    @Override
    protected Optional<String> ownTooltipText() {
        return MenuTextResolver.textOf(specification.getEntry());
    }

    /** whether semantics are hidden, decided by the specification's entry */
    @Override
    boolean hidesSemantics() {
        return MenuTextResolver.needsCheckState(specification.getItems());
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, focused);
        boolean focusable = isFocusableNow();
        builder.put(SemanticProperties.focusable, focusable);
        boolean pressed = isInvoked();
        builder.put(SemanticProperties.pressed, pressed);
        // The expanded property is true while the submenu is open, which is read from the menu bar
        // on every build.
        boolean expanded = canCollapse();
        builder.put(SemanticProperties.expanded, expanded);

        // This runs before build(), so whatever it writes is part of the returned map.
        writeOpeningValue(builder);

        SemanticPropertyMap properties = builder.build();

        SemanticId semanticId = getSemanticId();
        String label = getLabel();
        boolean chainShown = isChainShown();

        return new SemanticsNode(semanticId, Role.MENU_ITEM, label, chainShown, properties, semanticRoles);
    }

    /**
     * Opens the submenu through the menu bar; keyboard and access-key input
     * count as keyboard activation.
     */
    @Override
    Outcome activate(PopupHandle popup, String inputKind) {
        // Comparing against the literal is null-safe. A null or any other input kind counts as
        // non-keyboard activation.
        boolean keyboard = "keyboard".equals(inputKind) || "accessKey".equals(inputKind);

        return getMenuBar().openSubmenu(this, keyboard);
    }
}
