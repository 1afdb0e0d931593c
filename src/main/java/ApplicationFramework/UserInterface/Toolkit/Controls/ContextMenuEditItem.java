/*
 * Menu row that applies one EditCommand to one ClipboardState target. The constructor asks the
 * command once whether it is available for the target. Only when it is not available does it run
 * perform with the vocabulary to get the tooltip text, and both results stay fixed for the item's
 * life. Activation always closes the popup and merges in the command's action for the target.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Context menu item that applies an edit command to a single target.
 * Whether the command applies, and the tooltip shown when it does not,
 * are evaluated once at construction.
 */
public final class ContextMenuEditItem extends ContextMenuItem {
    private static final ItemSchema style = MenuStyles.createCompactStyle();
    public static final
    SkinFamily<EditItemView> EDIT_ITEM_REGISTRY =
            new SkinFamily<>("contextMenuEditItem", ContextMenuEditItem.class, EditItemView.class, EditItemView::new, style);

    @Override protected SkinFamily<?> getSkinFamily() { return EDIT_ITEM_REGISTRY; }
    private final static Set<SemanticRole> ROLES =
            Set.of(SemanticRole.FOCUS, SemanticRole.PRESS);

    private final EditCommand item;
    private final ClipboardState target;
    /**
     * The label is kept both as the base control's string and as this TextSource.
     */
    private final TextSource label;
    private final boolean isEmptyValue;
    private final Optional<String> valueText;

    ContextMenuEditItem(ContextMenuController owner, ContextMenuPresenter layout,
                        EditCommand item, ClipboardState target, SemanticId semanticId, String label,
                        TextEditingVocabulary vocabulary) {
        super(owner, layout, semanticId, label);
        this.item = Objects.requireNonNull(item, "item");
        this.target = Objects.requireNonNull(target, "target");
        this.label = TextSource.of(label);
        // The vocabulary is required even when the command is available and perform is never
        // called.
        Objects.requireNonNull(vocabulary, "words");
        // Evaluated once, so later changes to the target do not update readiness or the tooltip.
        isEmptyValue = item.isAvailable(target);
        valueText = isEmptyValue ? Optional.empty() : Optional.of(item.perform(target, vocabulary));
    }

    public EditCommand getEditCommand() {
        return item;
    }
    @Override
    public TextSource getTextSource() {
        return label;
    }
    /**
     * True exactly when isAvailable returned true at construction.
     */
    @Override protected boolean canRender() {
        return isEmptyValue;
    }

    @Override
    protected Optional<String> ownTooltipText() {
        // Empty when the command was available; otherwise holds the text that perform returned.
        return valueText;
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
        SemanticPropertyMap props = semanticProperties.build();
        var semanticId = getSemanticId();
        // Semantics carry only the focus and press flags with the plain base label, and no command
        // or checked properties.
        String text = getLabel();
        boolean chainShown = isChainShown();
        return new SemanticsNode(semanticId, Role.MENU_ITEM, text, chainShown, props, ROLES);
    }
    @Override
    Outcome resolveAction(PopupHandle opening, String key) {
        // Unlike command and check items, there is no failure path: the popup always closes, and
        // the target's action outcome is merged with NO_OP.
        Outcome action = opening.closePopup();
        Outcome write = item.getAction(target);
        return NO_OP.merge(action).merge(write);
    }
}
