/*
 * Supports the menu designs at two stages. While a menu is built, it derives popup identities,
 * access keys and shortcuts from the declared text properties. While a displayed menu bar is
 * updated, it finds the bar's menu by semantic id and sends captions and access keys through the
 * node's UI batch. applyMenuMetrics sets a menu's own text, then walks its commands, checks,
 * radios and submenus in that order, recursing into the submenus. The check methods fail when an
 * access key is missing from its caption or is claimed twice on one level.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.AccessKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandTarget;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuGroupNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuMetrics;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Authoring support shared by the menu definitions.
 */
public final class MenuSupport {
    private MenuSupport() {}

    /**
     * Access key, accelerator and popup are text properties whose default is the shared empty
     * literal from Defaults.
     */
    public static final Property<Object, TextValue> ACCESS_KEY = Property.optional(
            "accessKey", ValueType.COLOR, Defaults.EMPTY, "Behaviour", "Access key",
            "Localized menu mnemonic.");

    public static final Property<Object, TextValue> ACCELERATOR = Property.optional(
            "accelerator", ValueType.COLOR, Defaults.EMPTY, "Behaviour", "Accelerator",
            "Localized shortcut reference.");

    public static final Property<Object, TextValue> POPUP = Property.optional(
            "popup", ValueType.COLOR, Defaults.EMPTY, "Identity", "Popup",
            "Stable popup identity; empty derives from the node.");

    /**
     * Whether a definition builds a {@link MenuNode} or is the items element.
     */
    static boolean isMenuDesign(ControlDesign<?> design) {
        // A design counts as a menu design when its control type is MenuNode or a subtype, or when
        // it is, by identity, the single items definition instance.
        Class<?> control = design.getControlType();
        return MenuNode.class.isAssignableFrom(control) || design == MenuItemsDefinition.instance;
    }

    /**
     * Flattens spliced {@link MenuNode} arrays into one list of menu nodes.
     */
    static List<MenuNode> flattenItems(List<?> elements) {
        // Spliced arrays are added element by element in order. Any other element is cast to
        // MenuNode, so an element of another type fails with ClassCastException. The result is an
        // unmodifiable copy, which also refuses null elements.
        ArrayList<MenuNode> items = new ArrayList<>();
        for (Object element : elements) {
            if (element instanceof MenuNode[] spliced) {
                Collections.addAll(items, spliced);
            } else {
                items.add((MenuNode) element);
            }
        }
        return List.copyOf(items);
    }

    static PopupId popupId(BuildContext<?> context) {
        String popup = context.text(POPUP);
        // Blank text, including the empty default, falls back to an id built from the node: a node
        // whose id is file gets designed.file.
        if (popup.isBlank()) {
            // Derived from the node's identity.
            popup = "designed." + context.node().id();
        }
        return new PopupId(popup);
    }

    /**
     * Both overloads only read the access key text; KeyStrokes decides whether it yields a key,
     * and an empty result means no key.
     */
    static Optional<AccessKey> accessKeyOf(BuildContext<?> context) {
        return KeyStrokes.accessKeyOf(context.text(ACCESS_KEY));
    }

    static Optional<AccessKey> accessKeyOf(BoundNode<?> node) {
        return KeyStrokes.accessKeyOf(node.text(ACCESS_KEY));
    }

    /** The shortcut a row declares, or empty when it declares none or it does not parse. */
    static Optional<CommandTarget> shortcutOf(BuildContext<?> context) {
        // An accelerator that is not declared yields empty without consulting KeyStrokes, so the
        // empty default is never parsed.
        if (!context.isDeclared(ACCELERATOR)) {
            return Optional.empty();
        }
        return KeyStrokes.targetOf(context.text(ACCELERATOR));
    }

    /** The menu bar that a displayed node's menu sits in. */
    static MenuBar menuBarOf(BoundNode<?> node) {
        // The cast requires the node's enclosing scope to be a MenuBar; any other scope fails with
        // ClassCastException.
        return (MenuBar) node.enclosingScope();
    }

    /** The reconciler handle of the menu a displayed node instructs. */
    static MenuBarMenu menuBarMenu(BoundNode<?> node) {
        // findMenu throws when the bar has no menu with this id.
        return findMenu(menuBarOf(node), node.id(MenuDefinition.instance));
    }

    /**
     * Applies a row's caption and access key when either is set, and its accessible name
     * when one is set.
     */
    static <C> void applyCaption(BoundNode<C> node, Property<? super C, TextValue> textProperty) {
        // The caption and the access key go out together in one call when either is declared, so
        // declaring only an access key also resends the caption. The accessible name is sent
        // separately, and only when NAME is declared.
        MenuBarMenu menu = menuBarMenu(node);
        UiBatch batch = node.batch();
        SemanticId id = node.semanticId();
        if (node.has(textProperty) || node.has(ACCESS_KEY)) {
            menu.batchSetItemCaptionAndKey(batch, id, TextSource.of(node.value(textProperty)),
                    accessKeyOf(node));
        }
        if (node.has(Defaults.NAME)) {
            menu.batchSetItemCaptionText(batch, id, node.text());
        }
    }

    /** Applies a menu's text and its rows. */
    static void applyMenuMetrics(MenuBar bar, BoundNode<MenuMetrics> node) {
        // The menu's own text is set on the bar itself, and then the rows of the bar menu with
        // this node's semantic id are updated.
        UiBatch batch = node.batch();
        SemanticId id = node.semanticId();
        Optional<AccessKey> accessKey = accessKeyOf(node);
        if (node.has(MenuDefinition.textProperty) || node.has(ACCESS_KEY)) {
            bar.setMenuTextInBatch(batch, id, TextSource.of(node.value(MenuDefinition.textProperty)),
                    accessKey);
        }
        applyItems(findMenu(bar, id), node);
    }

    private static void applyItems(MenuBarMenu menu, BoundNode<?> menuNode) {
        // All four row lists are read first, and rows are then visited in command, check, radio,
        // submenu order.
        List<? extends BoundNode<?>> commands = menuNode.value(MenuCommandDefinition.instance);
        List<? extends BoundNode<?>> checks = menuNode.value(MenuCheckDesign.INSTANCE);
        List<? extends BoundNode<?>> radios = menuNode.value(MenuRadioDefinition.instance);
        List<? extends BoundNode<?>> submenus = menuNode.value(SubmenuDefinition.instance);
        // Because |= does not short-circuit, addRow runs for every row even after an earlier row
        // has returned true.
        boolean replayed = false;
        for (BoundNode<?> command : commands) {
            replayed |= addRow(menu, command);
        }
        for (BoundNode<?> check : checks) {
            replayed |= addRow(menu, check);
        }
        for (BoundNode<?> radio : radios) {
            replayed |= addRow(menu, radio);
        }
        for (BoundNode<?> submenu : submenus) {
            replayed |= addRow(menu, submenu);
        }
        // If at least one row on this level set an access key, every non-group item from the items
        // elements also receives an access key call, once per level.
        if (replayed) {
            addItemDefinitions(menu, menuNode);
        }
        // Submenus are walked depth first with the same menu handle found for the top menu, so
        // their rows and items are applied to that bar menu.
        for (BoundNode<?> submenu : submenus) {
            applyItems(menu, submenu);
        }
    }

    /** Passes the access key of a row that sets one; returns whether it did. */
    private static boolean addRow(MenuBarMenu menu, BoundNode<?> node) {
        // A row without a declared access key is skipped and does not set replayed.
        if (!node.has(ACCESS_KEY)) {
            return false;
        }
        menu.batchSetItemAccessKey(node.batch(), node.semanticId());
        return true;
    }

    private static void addItemDefinitions(MenuBarMenu menu, BoundNode<?> menuNode) {
        UiBatch batch = menuNode.batch();
        for (BoundNode<?> items : menuNode.value(MenuItemsDefinition.instance)) {
            // The items property is cast to a MenuNode array, and group nodes inside it are
            // skipped.
            for (MenuNode item : (MenuNode[]) items.get(MenuItemsDefinition.itemsProperty)) {
                if (!(item instanceof MenuGroupNode)) {
                    menu.batchSetItemAccessKey(batch, item.getId());
                }
            }
        }
    }

    /**
     * Fails when a named access key does not occur in the caption. The empty key is valid.
     */
    static <C> void checkAccessKeyInCaption(BoundNode<C> node, Property<? super C, TextValue> textProperty) {
        // When KeyStrokes yields no key, including for the empty default, there is nothing to
        // check.
        Optional<AccessKey> accessKey = KeyStrokes.accessKeyOf(node.text(ACCESS_KEY));
        if (accessKey.isEmpty()) {
            return;
        }
        AccessKey key = accessKey.orElseThrow();
        char[] caption = node.text(textProperty).toCharArray();
        // The search covers the whole caption from index 0, and a match at any position passes.
        if (key.indexIn(caption, 0, caption.length) >= 0) {
            return;
        }
        // node.issue builds the throwable, which is thrown here under the property key accessKey.
        throw node.issue("accessKey",
                "menu access key '" + key.character() + "' does not occur in the caption");
    }

    /**
     * Fails when two rows of one menu level claim the same access key.
     */
    static void checkAccessKeysUnique(BoundNode<?> menuNode) {
        // One set is shared by all four row kinds, so a command and a submenu on the same level
        // with equal keys conflict; rows nested inside submenus are not visited by this call.
        HashSet<AccessKey> seen = new HashSet<>();
        claimAccessKeys(menuNode.value(MenuCommandDefinition.instance), seen);
        claimAccessKeys(menuNode.value(MenuCheckDesign.INSTANCE), seen);
        claimAccessKeys(menuNode.value(MenuRadioDefinition.instance), seen);
        claimAccessKeys(menuNode.value(SubmenuDefinition.instance), seen);
    }

    private static <C> void claimAccessKeys(List<BoundNode<C>> rows, Set<AccessKey> seen) {
        for (BoundNode<C> row : rows) {
            Optional<AccessKey> accessKey = KeyStrokes.accessKeyOf(row.text(ACCESS_KEY));
            if (accessKey.isEmpty()) {
                continue;
            }
            AccessKey key = accessKey.orElseThrow();
            // HashSet.add returns false when an equal key has already been seen, so the error is
            // reported on the second row that claims it.
            if (!seen.add(key)) {
                throw row.issue("accessKey",
                        "menu access key '" + key.character() + "' is claimed by two rows of one menu level");
            }
        }
    }

    /**
     * A linear scan over the bar's menus by semantic id; a missing menu raises
     * IllegalStateException instead of returning null.
     */
    private static MenuBarMenu findMenu(MenuBar bar, SemanticId id) {
        for (MenuBarMenu menu : bar.getMenuBarItems()) {
            if (menu.semanticId().equals(id)) {
                return menu;
            }
        }
        throw new IllegalStateException("menu bar has no menu " + id);
    }
}
