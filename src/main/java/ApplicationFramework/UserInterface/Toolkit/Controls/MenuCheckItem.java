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

/**
 * A menu check item. Its state, focus rules, label and activation are
 * delegated to a {@link MenuCheckSource}.
 */
public final class MenuCheckItem extends MenuBarMenuItem {
    /**
     * One focused-style instance is shared by all check items.
     */
    private static final ItemSchema checkStyle = MenuStyles.createFocusedStyle();

    public static final SkinFamily<MenuCheckItemPeer> menuCheckItemType = new SkinFamily<>("menuCheckItem", MenuCheckItem.class, MenuCheckItemPeer.class, MenuCheckItemPeer::new, checkStyle);

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return menuCheckItemType;
    }

    /**
     * A check item reports only the menu item role.
     */
    private static final Set<SemanticRole> semanticRoles = Set.of(SemanticRole.MENU_ITEM);

    /** source of the item's state and behaviour */
    private final MenuCheckSource source;

    /**
     * Builds an item backed by a check spec.
     */
    MenuCheckItem(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int level, CheckMenuSpec spec) {
        // A check spec is wrapped as a CheckMenuEntry and a command as a SpecMenuEntry. After
        // that, all behaviour goes through the source.
        this(new MenuCheckItemSpec(menuBar, menu, levelLayout, level, new CheckMenuEntry(spec)));
    }

    /**
     * Builds an item backed by a menu command.
     */
    MenuCheckItem(MenuBar menuBar, MenuBarMenu menu, MenuLayout levelLayout, int level, MenuCommand command) {
        this(new MenuCheckItemSpec(menuBar, menu, levelLayout, level, new SpecMenuEntry(command)));
    }

    /**
     * The spec object computes the id and label before the super call, so every field can stay
     * final.
     */
    private MenuCheckItem(MenuCheckItemSpec spec) {
        super(spec.menuBar, spec.menu, spec.levelLayout, spec.level, spec.semanticId,
                spec.label);
        source = spec.source;
    }

    /** whether the node is a command whose toggle is checked */
    static boolean isCheckedState(MenuNode node) {
        // Any node that is not a MenuCommand counts as unchecked.
        return MenuCheckSource.isStateChecked(node);
    }

    /** the node this item shows */
    public MenuNode shouldUsePointer() {
        return source.getState();
    }

    /** the check state, if the source has one */
    public Optional<MenuCheckState> getMenuState() {
        return source.getCheckedItem();
    }

    /** reported as the checked semantic property */
    public boolean isChecked() {
        return source.isChecked();
    }

    /** Applies the source's state to the host peer. */
    @Override
    protected void onMount() {
        // The source's state is applied to the host peer when the item mounts.
        ControlPeer peer = requireHost();
        source.applyInput(peer);
    }

    /** delegated to the source */
    @Override
    protected boolean canRender() {
        // Whether the item renders is the source's canFocus answer.
        return source.canFocus();
    }

    /** tooltip text taken from the source's node */
    @Override
    protected Optional<String> ownTooltipText() {
        return MenuTextResolver.textOf(source.getState());
    }

    /** true when the source is mixed */
    @Override
    protected boolean isFocusable() {
        // Focusable and tab stop both follow isMixed, so they always agree. With the base defaults
        // the item is neither.
        return source.isMixed();
    }

    @Override
    protected boolean isTabStop() {
        return source.isMixed();
    }

    /** true when the source is partial */
    @Override
    boolean isUnavailable() {
        // False unless the source overrides isPartial.
        return source.isPartial();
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

        boolean checked = isChecked();
        // The checked property carries isChecked().
        builder.put(SemanticProperties.checked, checked);

        writeOpeningValue(builder);

        SemanticPropertyMap properties = builder.build();

        SemanticId semanticId = getSemanticId();
        String label = getLabel();
        // Only the semantic label is formatted by the source; getLabel() is unchanged.
        String formatted = source.formatLabel(label);
        boolean chainShown = isChainShown();

        return new SemanticsNode(semanticId, Role.MENU_ITEM, formatted, chainShown, properties, semanticRoles);
    }

    /**
     * Resolves the action through the source; an empty result yields no outcome,
     * otherwise the outcome is tied to the popup's origin and passed through the
     * default action.
     */
    @Override
    Outcome activate(PopupHandle popup, String inputKind) {
        SemanticId semanticId = getSemanticId();
        Optional<Outcome> maybeOutcome = source.resolveAction(semanticId, inputKind, "menu");
        // With no action the popup is never read.
        if (maybeOutcome.isEmpty()) {
            return Outcome.NONE;
        }
        // The popup closes after the command, before the default action sees the outcome.
        Outcome commandOutcome = maybeOutcome.orElseThrow().combine(popup.closePopup());

        return DEFAULT_ACTION.apply(commandOutcome);
    }
}
