/*
 * Menu row that shows and toggles a checked state held by a MenuCheckSource, built either from a
 * check spec or from a command. The source decides nearly everything: label text, tooltip,
 * readiness, focus, unavailability and the outcome of activation. The base class routes pointer,
 * key and semantic activation into resolveAction. That method asks the source to act and closes
 * the popup only if the source handled the key.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Optional;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Context menu item with a checked state. */
public final class ContextMenuCheckItem extends ContextMenuItem {
    private static final ItemSchema style = MenuStyles.createBaseStyle();
    public static final
    SkinFamily<CheckItemView> CHECK_ITEM_REGISTRY =
            new SkinFamily<>("contextMenuCheckItem", ContextMenuCheckItem.class, CheckItemView.class, CheckItemView::new, style);

    @Override protected SkinFamily<?> getSkinFamily() { return CHECK_ITEM_REGISTRY; }
    private final static Set<SemanticRole> ROLES =
            Set.of(SemanticRole.FOCUS, SemanticRole.PRESS);

    private final MenuCheckSource spec;

    /**
     * Wraps the check spec in a CheckMenuEntry. The command constructor below wraps a MenuCommand
     * in a SpecMenuEntry, and both lead into the private constructor.
     */
    ContextMenuCheckItem(ContextMenuController owner, ContextMenuPresenter layout, CheckMenuSpec menu) {
        this(new CheckItemSpec(owner, layout, new CheckMenuEntry(menu)));
    }

    ContextMenuCheckItem(ContextMenuController owner, ContextMenuPresenter layout, MenuCommand command) {
        this(new CheckItemSpec(owner, layout, new SpecMenuEntry(command)));
    }

    private ContextMenuCheckItem(CheckItemSpec spec) {
        super(spec.owner, spec.layout, spec.semanticId, spec.label);
        this.spec = spec.source;
    }

    public MenuNode getStateNode() {
        // Forward without synthesising: the source's live state node.
        return spec.getState();
    }
    @Override
    public TextSource getTextSource() {
        return spec.getText();
    }
    public Optional<MenuCheckState> getCheckedItem() {
        return spec.getCheckedItem();
    }
    /**
     * Returns the source's checked flag, which semantics and the skin view publish as the checked
     * state.
     */
    public boolean canToggle() { return spec.isChecked(); }
    @Override protected void onMount() {
        // Passes the host to the source's applyInput on every mount.
        ControlPeer host = requireHost();
        spec.applyInput(host);
    }
    @Override
    protected boolean canRender() {
        // Override base predicate: source state drives readiness.
        return spec.canFocus();
    }
    @Override protected Optional<String> ownTooltipText() {
        return MenuTextResolver.textOf(spec.getState());
    }
    /**
     * Focusability and tab stop both follow spec.canFocus(): the check spec's enabled flag, or
     * whether the command can start.
     */
    @Override protected boolean isFocusable() {
        return spec.canFocus();
    }

    @Override protected boolean isTabStop() {
        return spec.canFocus();
    }
    /**
     * A partial state from the source marks the row unavailable.
     */
    @Override boolean isUnavailable() {
        return spec.isPartial();
    }
    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder semanticProperties = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        semanticProperties.put(SemanticProperties.focused, focused);
        boolean focusable = isFocusableNow();
        semanticProperties.put(SemanticProperties.focusable, focusable);
        boolean pressed = isPressedState();
        semanticProperties.put(SemanticProperties.pressed, pressed);
        boolean checked = canToggle();
        semanticProperties.put(SemanticProperties.checked, checked);
        SemanticPropertyMap props = semanticProperties.build();
        var semanticId = getSemanticId();
        // The spoken text is the base label as formatted by the source.
        var text = this.spec.formatLabel(getLabel());
        boolean chainShown = isChainShown();
        return new SemanticsNode(semanticId, Role.MENU_ITEM, text, chainShown, props, ROLES);
    }
    @Override Outcome resolveAction(PopupHandle opening, String key) {
        var modelId = getSemanticId();
        // The "contextMenu" tag tells the source where the activation came from; the base class's
        // activation paths pass "pointer", "keyboard" or "semantic" as the key.
        Optional<Outcome> handled = spec.resolveAction(modelId, key, "contextMenu");
        // If the source did not handle the key, the popup stays open and nothing is invalidated.
        if (handled.isEmpty()) return Outcome.NONE;
        // The source's outcome is merged with closing the popup, then NO_OP adds paint and
        // semantics invalidation.
        Outcome action = handled.orElseThrow().merge(opening.closePopup());
        return ContextMenuItem.NO_OP.merge(action);
    }
}
