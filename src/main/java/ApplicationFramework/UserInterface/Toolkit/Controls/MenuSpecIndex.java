/*
 * Builds fixed lookup maps for one menu specification at construction: every node by id, including
 * nodes nested under ControlSpecification parents; for each non-group node, the child list it sits
 * in; and an unmodifiable copy of the presentations map. The popup, viewport and item-list ids
 * come from MenuBarMenu's static helpers. Map.copyOf makes each map unmodifiable and throws on a
 * null key or value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Immutable lookup indexes over one menu specification. */
final class MenuSpecIndex {
    final MenuMetrics specification;
    final SemanticId id;
    final String semanticName;
    final SemanticId leadingId, trailingId, labelId;
    final Map<SemanticId, MenuNode> specificationsById;
    final Map<SemanticId, List<MenuNode>> siblingsById;
    final Map<SemanticId, MenuItemSnapshot> presentationsById;
    MenuSpecIndex(MenuMetrics specification, Map<SemanticId, MenuItemSnapshot> presentationsById) {
        this.specification = Objects.requireNonNull(specification, "specification");
        this.id = specification.getId();
        this.semanticName = specification.getSemanticName();
        this.leadingId = MenuBarMenu.popupIdOf(specification);
        this.trailingId = MenuBarMenu.viewportIdOf(specification);
        this.labelId = MenuBarMenu.itemsIdOf(specification);
        HashMap<SemanticId, MenuNode> specs = new HashMap<>();
        List<MenuNode> root = specification.getChildren();
        indexSpecifications(root, specs);
        this.specificationsById = Map.copyOf(specs);
        HashMap<SemanticId, List<MenuNode>> siblings = new HashMap<>();
        indexSiblings(root, siblings);
        this.siblingsById = Map.copyOf(siblings);
        this.presentationsById = Map.copyOf(Objects.requireNonNull(presentationsById, "presentations"));
    }
    private static void indexSpecifications(List<MenuNode> children, Map<SemanticId, MenuNode> output) {
        for (MenuNode spec : children) {
            // If two nodes share an id, the one visited later in depth-first order replaces the
            // earlier entry.
            output.put(spec.getId(), spec);
            if (spec instanceof ControlSpecification parent) indexSpecifications(parent.getChildren(), output);
        }
    }
    private static void indexSiblings(List<MenuNode> children, Map<SemanticId, List<MenuNode>> output) {
        for (MenuNode spec : children) {
            // continue also skips the recursion, so nodes nested under a MenuGroupNode get no
            // sibling entry.
            if (spec instanceof MenuGroupNode) continue;
            // The value is the whole child list, shared by all siblings, and it still contains any
            // group nodes among them.
            output.put(spec.getId(), children);
            if (spec instanceof ControlSpecification parent) indexSiblings(parent.getChildren(), output);
        }
    }
}
