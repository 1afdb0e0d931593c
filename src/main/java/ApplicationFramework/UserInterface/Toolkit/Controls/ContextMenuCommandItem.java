/*
 * Menu row that runs an application command. Label text, tooltip, availability, readiness and
 * focus are all read live from the command that the MenuCommand wraps. Mounting registers the
 * command with the host. Semantics publish the command's id, enabled flag, execution status,
 * optional result code and busy flag, and activation invokes the command and closes the popup only
 * on success.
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

/** Terminal command item. */
public final class ContextMenuCommandItem extends ContextMenuItem {
    private static final ItemSchema style = MenuStyles.createDefaultStyle();
    public static final
    SkinFamily<CommandItemView> COMMAND_ITEM_REGISTRY =
            new SkinFamily<>("contextMenuCommandItem", ContextMenuCommandItem.class, CommandItemView.class, CommandItemView::new, style);

    @Override protected SkinFamily<?> getSkinFamily() { return COMMAND_ITEM_REGISTRY; }
    private final static Set<SemanticRole> ROLES =
            Set.of(SemanticRole.FOCUS, SemanticRole.PRESS);

    private final MenuCommand spec;

    ContextMenuCommandItem(ContextMenuController owner, ContextMenuPresenter layout, MenuCommand command) {
        this(new CommandItemSpec(owner, layout, command));
    }

    private ContextMenuCommandItem(CommandItemSpec spec) {
        super(spec.owner, spec.layout, spec.semanticId, spec.label);
        this.spec = spec.command;
    }

    public MenuCommand getSpec() { return spec; }
    @Override
    public TextSource getTextSource() {
        // A non-null text label on the command wins; otherwise the spec's own text is shown.
        Command command = getCommand();
        TextSource textLabel = command.getTextLabel();
        if (textLabel != null) return textLabel;
        return spec.getText();
    }
    @Override boolean isUnavailable() {
        var presentation = getCommand().getPresentationData();
        return !presentation.isAvailable();
    }
    public Command getCommand() {
        return spec.getCommand();
    }
    CommandState getCommandState() {
        assertHostAccess();
        return getCommand().getState();
    }
    /**
     * Reports the base focus-eligibility check, not the command's enabled flag that isFocusable
     * below uses.
     */
    boolean isCommandEnabled() {
        assertHostAccess();
        return isFocusEligible();
    }
    /**
     * Readiness follows canStart, while focus and tab stop follow isEnabled, which is a separate
     * command query.
     */
    @Override protected boolean canRender() {
        return getCommand().canStart();
    }
    @Override protected Optional<String> ownTooltipText() {
        return getCommand().getPresentation().tooltip();
    }
    @Override protected boolean isFocusable() {
        return getCommand().isEnabled();
    }

    @Override protected boolean isTabStop() {
        return getCommand().isEnabled();
    }
    @Override
    protected void onMount() {
        ControlPeer host = requireHost();
        // Registers the spec's command with the host on each mount.
        host.registerCommand(getCommand());
    }
    @Override protected SemanticsNode createSemanticNode() {
        var state = getCommandState();
        SemanticsBuilder semanticProperties = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        semanticProperties.put(SemanticProperties.focused, focused);
        boolean focusable = isFocusableNow();
        semanticProperties.put(SemanticProperties.focusable, focusable);
        boolean pressed = isPressedState();
        semanticProperties.put(SemanticProperties.pressed, pressed);
        var command = getCommand();
        // The command id is published as a plain string through the id's value().
        String applicationCommandId = command.getId().value();
        semanticProperties.put(SemanticProperties.applicationCommandId, applicationCommandId);
        boolean enabled = state.isEnabled();
        semanticProperties.put(SemanticProperties.applicationCommandEnabled, enabled);
        // The execution status is published as its enum constant name.
        var status = state.getExecutionStatus().name();
        semanticProperties.put(SemanticProperties.applicationCommandExecutionStatus, status);
        Optional<String> result = state.getResultCode();
        // The result-code property is added only when the state carries one; otherwise the
        // property is absent rather than empty.
        if (result.isPresent()) {
            var resultId = result.orElseThrow();
            semanticProperties.put(SemanticProperties.applicationCommandResultCode, resultId);
        }
        var busy = state.isBusy();
        semanticProperties.put(SemanticProperties.busy, busy);
        SemanticPropertyMap props = semanticProperties.build();
        var semanticId = getSemanticId();
        // An accessible label from the command's presentation replaces the base label when
        // present.
        String text = command.getPresentationData().getAccessibleLabel().orElse(getLabel());
        boolean chainShown = isChainShown();
        return new SemanticsNode(semanticId, Role.MENU_ITEM, text, chainShown, props, ROLES);
    }
    @Override Outcome resolveAction(PopupHandle opening, String key) {
        var modelId = getSemanticId();
        // The invocation tag joins a fixed prefix with the activation key; for example, key
        // "keyboard" gives "invoke:contextMenu:keyboard".
        var result = getCommand().invoke(modelId, "invoke:contextMenu:" + key);
        // A failed invocation leaves the popup open and requests no invalidation.
        if (!result.isSuccess())
            return Outcome.NONE;
        // On success the popup closes, and NO_OP adds paint and semantics invalidation.
        Outcome action = opening.closePopup();
        return NO_OP.merge(action);
    }
}
