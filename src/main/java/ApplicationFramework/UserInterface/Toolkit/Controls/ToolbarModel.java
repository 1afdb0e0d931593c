/*
 * Turns a validated list of toolbar item specifications into the controls that show them.
 * Construction first checks and copies the items, then checks the initial-state configuration
 * against them, then builds one control per item, or a command item and a menu node for a split
 * menu. The result is a set of immutable views: the visible controls, the same plus an optional
 * overflow item for layout, the focusable controls, lookups by item owner ID and the spec index of
 * each visible control. Validation also records a description for every ID it meets in an
 * AccessibilityNames instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class ToolbarModel {
    final SemanticId semanticId;
    final String semanticName;
    final List<ToolbarItemKind> items;
    /**
     * Excludes the overflow item; layoutItems holds the same controls with the overflow item
     * appended at the end.
     */
    final List<BaseControl> visibleItems;
    /**
     * Every control except separators, in item order, followed by the overflow item when there is
     * one.
     */
    final List<OwnedToolbarItem> focusables;
    /**
     * Plain items and the command part of split menus; CommandSpec items go to commandsById and
     * split menu parts to choicesById, keyed by the same owner ID.
     */
    final Map<SemanticId, ToolbarCommandItem> controlsById;
    final Map<SemanticId, ToolbarChoice> commandsById;
    final Map<SemanticId, SplitMenuItemNode> choicesById;
    // Specification index of each entry in visibleItems.
    final int[] separatorIndices;
    /**
     * Null when no overflow name was given.
     */
    final ToolbarOverflowItem overflowItem;
    final List<BaseControl> layoutItems;

    /**
     * Builds a toolbar with no initial states and no overflow item.
     */
    ToolbarModel(SemanticId id, String name, List<ToolbarItemKind> items) {
        this(id, name, items, ItemStateConfig.empty(), null);
    }

    ToolbarModel(SemanticId id, String name, List<ToolbarItemKind> items,
                 ItemStateConfig initialStates, String overflowSemanticName) {
        this.semanticId = Objects.requireNonNull(id, "id");
        if (name == null || name.isBlank()) throw new IllegalArgumentException("semanticName must not be blank");
        this.semanticName = name;
        // A non-null overflow name is what turns the overflow button on.
        boolean hasOverflow = overflowSemanticName != null;
        this.items = validateItems(semanticId, semanticName, items, hasOverflow);
        // Runs after item validation because each configured ID is checked against the copied
        // items.
        Map<SemanticId, Alignment> states = validateInitialStates(this.items, initialStates);
        int n = this.items.size();
        ArrayList<BaseControl> vis = new ArrayList<>(n);
        ArrayList<OwnedToolbarItem> foc = new ArrayList<>(n);
        HashMap<SemanticId, ToolbarCommandItem> controls = new HashMap<>(n);
        HashMap<SemanticId, ToolbarChoice> cmds = new HashMap<>(n);
        HashMap<SemanticId, SplitMenuItemNode> choices = new HashMap<>(n);
        ArrayList<Integer> seps = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ToolbarItemKind spec = this.items.get(i);
            SemanticId role = spec.owner();
            // Items with no configured state start from Alignment.DEFAULT.
            Alignment initial = states.getOrDefault(role, Alignment.DEFAULT);
            if (spec instanceof SeparatorSpec sep) {
                vis.add(new ToolbarSeparator(sep, initial));
                seps.add(i);
            } else if (spec instanceof CommandSpec cmd) {
                ToolbarChoice item = new ToolbarChoice(cmd, initial);
                vis.add(item);
                seps.add(i);
                foc.add(item);
                cmds.put(role, item);
            } else if (spec instanceof SplitMenuSpec menu) {
                ToolbarItemKind commandSpec = menu.command();
                ToolbarCommandItem control = new ToolbarCommandItem(commandSpec, initial);
                // The menu part is built from the item's enabled flag and visibility only.
                Alignment menuInitial = new Alignment(initial.isEnabled(), initial.visibility());
                SplitMenuItemNode choice = new SplitMenuItemNode(menu, control, menuInitial);
                // Links the command part to its menu node so the pair knows each other before
                // being added.
                control.setMenuPart(choice);
                vis.add(control);
                vis.add(choice);
                // Both controls of a split menu map to the same spec index. For specs [command,
                // split, separator, command] the visible list is [choice, control, menu,
                // separator, choice] and the indices are [0, 1, 1, 2, 3].
                seps.add(i); seps.add(i);
                foc.add(control); foc.add(choice);
                controls.put(role, control);
                choices.put(role, choice);
            } else {
                ToolbarCommandItem control = new ToolbarCommandItem(spec, initial);
                vis.add(control);
                seps.add(i);
                foc.add(control);
                controls.put(role, control);
            }
        }
        // Copied before the overflow item is added, which keeps visibleItems the same length as
        // separatorIndices.
        visibleItems = List.copyOf(vis);
        if (hasOverflow) {
            // The overflow item's ID is derived from the toolbar's own ID, the same ID
            // validateItems described.
            SemanticId overflowRole = ToolbarMenuButtonKind.OVERFLOW_BUTTON.attachTo(semanticId);
            overflowItem = new ToolbarOverflowItem(overflowRole, overflowSemanticName, Alignment.DEFAULT);
            vis.add(overflowItem);
            foc.add(overflowItem);
        } else {
            overflowItem = null;
        }
        layoutItems = List.copyOf(vis);
        focusables = List.copyOf(foc);
        controlsById = Map.copyOf(controls);
        commandsById = Map.copyOf(cmds);
        choicesById = Map.copyOf(choices);
        // Unboxes the collected indices into a plain array.
        int[] si = new int[seps.size()];
        for (int j = 0; j < si.length; j++) si[j] = seps.get(j);
        separatorIndices = si;
    }

    /**
     * Records descriptions for the toolbar item ID built from the toolbar ID and spec index, and
     * for its private command and separator sub-IDs.
     */
    static void describeOverflowBranch(SemanticId toolbarId, int specIndex,
                                       String splitButtonSemanticName, AccessibilityNames describedIds) {
        SemanticId branch = Toolbar.itemIdFor(toolbarId, specIndex);
        String text = "overflow branch of split menu button \"" + splitButtonSemanticName + "\"";
        describedIds.record(branch, text);
        describedIds.record(branch.appendPrivate("command"), "command row of " + text);
        describedIds.record(branch.appendPrivate("separator"), "separator of " + text);
    }

    /**
     * Records the button ID and its three private popup scopes, then hands the menu's own items to
     * ContextMenuRegion for validation under the same names.
     */
    static void describeSplitMenu(SemanticId buttonId, String semanticName,
                                  ContextMenuSpecification spec, AccessibilityNames describedIds) {
        String text = "split menu button \"" + semanticName + "\"";
        describedIds.record(buttonId, text);
        describedIds.record(ContextMenuController.contextPopupScope(buttonId), "private popup surface of " + text);
        describedIds.record(ContextMenuController.contextViewportScope(buttonId), "private popup viewport of " + text);
        describedIds.record(ContextMenuController.contextItemsScope(buttonId), "private popup item column of " + text);
        ContextMenuRegion.validateItems(spec.items(), " of " + text, describedIds);
    }

    /**
     * Rejects a null list or element with NullPointerException, and an empty list or one with more
     * than 64 items with IllegalArgumentException. Separators may not be first, last or next to
     * each other: [command, separator, command] passes, while [separator, command] and [command,
     * separator, separator, command] are rejected. Returns an immutable copy.
     */
    private static List<ToolbarItemKind> validateItems(SemanticId id, String name,
                                                       List<ToolbarItemKind> specifications,
                                                       boolean overflow) {
        Objects.requireNonNull(specifications, "specifications");
        for (ToolbarItemKind spec : specifications) Objects.requireNonNull(spec, "toolbar item specification");
        List<ToolbarItemKind> copy = List.copyOf(specifications);
        if (copy.isEmpty())
            throw new IllegalArgumentException("a toolbar must have at least one item");
        if (copy.size() > 64)
            throw new IllegalArgumentException("toolbar item count exceeds 64");
        AccessibilityNames describedIds = new AccessibilityNames();
        String text = "toolbar \"" + name + "\"";
        describedIds.record(id, text);
        // The overflow button's ID is only described when an overflow item will be built.
        if (overflow)
            describedIds.record(ToolbarMenuButtonKind.OVERFLOW_BUTTON.attachTo(id), text + "'s overflow button");
        int interactive = 0;
        boolean previousSeparator = false;
        for (int i = 0; i < copy.size(); i++) {
            ToolbarItemKind spec = copy.get(i);
            // Every item's owner ID is described with its label and position.
            describedIds.record(spec.owner(), "toolbar item \"" + spec.label() + "\" at index " + i);
            if (spec instanceof SplitMenuSpec menu) {
                SemanticId buttonId = menu.semanticId();
                String semanticName = menu.label();
                describeSplitMenu(buttonId, semanticName, menu.menu(), describedIds);
                // Split menus get an overflow branch description only when the toolbar has an
                // overflow item.
                if (overflow) describeOverflowBranch(id, i, semanticName, describedIds);
            }
            if (spec instanceof SeparatorSpec) {
                if (i == 0 || i == copy.size() - 1)
                    throw new IllegalArgumentException("a toolbar separator cannot be first or last");
                if (previousSeparator)
                    throw new IllegalArgumentException("toolbar separators cannot be adjacent");
                previousSeparator = true;
            } else {
                // Any item that is not a separator counts as interactive.
                interactive++;
                previousSeparator = false;
            }
        }
        if (interactive == 0)
            throw new IllegalArgumentException("a toolbar must have at least one command or choice item");
        return copy;
    }

    /**
     * Rejects a null configuration, one with more than 64 entries, a duplicate ID, and any ID that
     * matches no item's owner. Each key is found by a linear scan of the items, both lists being
     * capped at 64.
     */
    private static Map<SemanticId, Alignment> validateInitialStates(
            List<ToolbarItemKind> items, ItemStateConfig config) {
        ItemStateConfig checked = Objects.requireNonNull(config, "itemStateConfiguration");
        if (checked.isOverflowing())
            throw new IllegalArgumentException("toolbar item initial-state configuration exceeds 64");
        SemanticId duplicate = checked.duplicateId();
        if (duplicate != null)
            throw new IllegalArgumentException("duplicate toolbar item initial state: " + duplicate);
        Map<SemanticId, Alignment> states = checked.states();
        for (SemanticId id : states.keySet()) {
            boolean found = false;
            for (ToolbarItemKind item : items) if (item.owner().equals(id)) { found = true; break; }
            if (!found)
                throw new IllegalArgumentException("toolbar item initial state addresses no item: " + id);
        }
        return states;
    }
}
