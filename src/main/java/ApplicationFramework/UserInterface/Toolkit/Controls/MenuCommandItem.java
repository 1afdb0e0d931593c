/*
 * A menu bar item driven by a MenuCommand's Command. That command decides whether the item
 * renders, can take focus or is a tab stop, what its tooltip says, whether it is unavailable, and
 * its semantic properties and label. The constructor routes its arguments through MenuItemArgs,
 * which null-checks them and derives the presentation id and label before super is called. On
 * mount the command is installed on the host peer. Activation invokes the command and closes the
 * popup only if the invocation succeeds.
 */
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

public final class MenuCommandItem extends MenuBarMenuItem {
    @Override
    protected SkinFamily<?> getSkinFamily() {
        return DESCRIPTOR;
    }

    private static final ItemSchema SCHEMA = MenuStyles.createDefaultStyle();

    /**
     * Skin family registration: the family name, the control and handle classes, a factory that
     * builds a MenuCommandItemHandle around the item, and the default menu style schema.
     */
    public static final SkinFamily<MenuCommandItemHandle> DESCRIPTOR =
            new SkinFamily<>(
                    "menuCommandItem",
                    MenuCommandItem.class,
                    MenuCommandItemHandle.class,
                    MenuCommandItemHandle::new,
                    SCHEMA);

    /**
     * The semantics node accepts only invoke and focus requests.
     */
    private static final Set<SemanticRole> ACCEPTED_ROLES = Set.of(
            SemanticRole.INVOKE,
            SemanticRole.FOCUS);

    private final MenuCommand spec;

    MenuCommandItem(
            MenuBar menuBar,
            MenuBarMenu menu,
            MenuLayout levelLayout,
            int level,
            MenuCommand spec) {
        // Building the argument holder first lets the presentation id and label be derived from
        // the spec and menu before the superclass constructor needs them.
        this(new MenuItemArgs(menuBar, menu, levelLayout, level, spec));
    }

    private MenuCommandItem(MenuItemArgs args) {
        super(args.menuBar, args.menu, args.levelLayout, args.level, args.presentationId, args.label);
        this.spec = args.spec;
    }

    /**
     * Returns the MenuCommand spec as is.
     */
    public MenuCommand shouldUsePointer() {
        return spec;
    }

    public Command getMenuState() {
        return spec.getCommand();
    }

    /**
     * Host access is asserted before the command state is read, so calls made off the host context
     * fail here.
     */
    CommandState getCommandState() {
        assertHostAccess();
        return getMenuState().getState();
    }

    boolean isSelectable() {
        assertHostAccess();
        return isFocusEligible();
    }

    @Override
    protected boolean canRender() {
        return getMenuState().canStart();
    }

    /**
     * The tooltip is the command's disabled reason, so the item shows no tooltip of its own when
     * there is no reason.
     */
    @Override
    protected Optional<String> ownTooltipText() {
        return getMenuState().getDisabledReason();
    }

    @Override
    protected boolean isFocusable() {
        // Focusability follows the command's enabled state.
        return getMenuState().getState().isEnabled();
    }

    @Override
    protected boolean isTabStop() {
        // Tab-stop status uses the same enabled flag as isFocusable.
        return getMenuState().getState().isEnabled();
    }

    @Override
    protected void onMount() {
        ControlPeer peer = requireHost();
        peer.onInstalled(getMenuState());
    }

    /**
     * Builds the accessibility node from a single snapshot of the command state, so the enabled,
     * status, result code and busy values all come from one read. The result code property is
     * written only when the state has one.
     */
    @Override
    protected SemanticsNode createSemanticNode() {
        CommandState launchState = getCommandState();
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.focused, isFocused());
        builder.put(SemanticProperties.focusable, isFocusableNow());
        builder.put(SemanticProperties.pressed, isInvoked());
        builder.put(SemanticProperties.applicationCommandId, getMenuState().getId().canonicalForm());
        builder.put(SemanticProperties.applicationCommandEnabled, launchState.isEnabled());
        builder.put(
                SemanticProperties.applicationCommandExecutionStatus,
                launchState.getExecutionStatus().getName());
        launchState.getResultCode()
                .ifPresent(resultCode -> builder.put(SemanticProperties.applicationCommandResultCode, resultCode));
        builder.put(SemanticProperties.busy, launchState.isBusy());
        writeOpeningValue(builder);
        return new SemanticsNode(
                getSemanticId(),
                Role.MENU_ITEM,
                resolveLabel(),
                isChainShown(),
                builder.build(),
                ACCEPTED_ROLES);
    }

    /**
     * The command's label override, if present, wins over the item's own label.
     */
    private String resolveLabel() {
        Optional<String> override = getMenuState().getPresentationData().getLabelOverride();
        if (override.isPresent()) {
            return override.orElseThrow();
        }
        return getLabel();
    }

    @Override
    boolean isUnavailable() {
        return !getMenuState().getPresentationData().isAvailable();
    }

    /**
     * The reason is tagged onto the invocation. For example, reason "key" becomes
     * "invoke:menu:key". If the invocation fails, the popup stays open and the result is
     * Outcome.NONE. On success, the popup's close outcome is combined with DEFAULT_ACTION.
     */
    @Override
    Outcome activate(PopupHandle popup, String reason) {
        SemanticId currentPresentationId = getSemanticId();
        var result = getMenuState().invoke(
                currentPresentationId,
                "invoke:menu:" + reason);
        if (!result.isSuccess()) {
            return Outcome.NONE;
        }
        Outcome close = popup.closePopup();
        return DEFAULT_ACTION.accept(close);
    }
}
