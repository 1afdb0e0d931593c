package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Optional;
import java.util.Set;

/**
 * {@link BaseControl} that renders a single submenu row. Activating the row
 * opens its nested level through the shared {@link ContextMenuController}.
 */
public final class ContextMenuSubmenuItem extends ContextMenuItem {
    /**
     * Compact style, unlike the plain style of radio rows.
     */
    private static final ItemSchema submenuStyle = MenuStyles.createCompactStyle();

    /**
     * Descriptor for style look resolution of submenu rows.
     */
    public static final SkinFamily<ControlDelegate> DESCRIPTOR = new SkinFamily<>(
                    "contextMenuSubmenuItem",
                    ContextMenuSubmenuItem.class,
                    ControlDelegate.class,
                    ControlDelegate::new,
                    submenuStyle
    );

    @Override protected SkinFamily<?> getSkinFamily() { return DESCRIPTOR; }

    private static final Set<SemanticRole> requiredSemantics = Set.of(
            SemanticRole.FOCUS,
            SemanticRole.ACTIVATE);

    private final ControlSpecification spec;

    ContextMenuSubmenuItem(
        final ContextMenuController owner,
        final ContextMenuPresenter levelLayout,
        final ControlSpecification nested)
    {
        // The setup object is built before the super call, so its fields feed that call.
        this(new ControlSetup(owner, levelLayout, nested));
    }

    private ContextMenuSubmenuItem(final ControlSetup setup) {
        super(setup.owner, setup.levelLayout, setup.semantics, setup.title);
        this.spec = setup.specification;
    }

    /** Returns the immutable submenu specification that defines this item. */
    public ControlSpecification getSubmenuSpecification() {
        return this.spec;
    }

    /**
     * {@inheritDoc}
     *
     * @return the label source of the submenu specification
     */
    @Override
    public TextSource getTextSource() {
        return spec.getLabelSource();
    }

    /**
     * Returns whether this row's submenu is open (one of the controller's open levels).
     *
     * @return {@code true} when the submenu of this row is displayed
     */
    boolean isSubmenuOpen() {
        // Host access is required. createSemanticNode calls this method, so building the node
        // requires host access too.
        this.assertHostAccess();
        return this.getController().isTopSubmenu(this);
    }

    /**
     * Returns whether this row is a link in the currently open submenu chain.
     *
     * @return {@code true} when the submenu this row opened is one of the open levels
     */
    boolean isInOpenSubmenuChain() {
        this.assertHostAccess();
        // The controller's history holds one level per open submenu; a row whose level is there
        // links its menu to the next one.
        return this.getController().isTopSubmenu(this);
    }

    // -- ContextMenuElement ---------------------------------------------------

    @Override
    protected boolean canRender() {
        // A submenu whose items hold no dismissible entry, including an empty one, is not
        // rendered.
        return ContextMenuController.hasDismissibleEntry(this.spec.getItems());
    }

    @Override
    protected Optional<String> ownTooltipText()
    {
        return MenuTextResolver.commonText(this.spec.getItems());
    }

    @Override
    boolean hidesSemantics()
    {
        return MenuTextResolver.needsCheckState(this.spec.getItems());
    }

    /**
     * {@inheritDoc}
     *
     * <p>Submenu rows expose {@link SemanticProperties#expanded} while their
     * submenu is one of the open levels.</p>
     *
     * @return a menuItem row exposing the open state
     */
    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder props = SemanticPropertyMap.builder();
        props.put(SemanticProperties.focused, this.isFocused());
        props.put(SemanticProperties.focusable, this.isFocusableNow());
        props.put(SemanticProperties.pressed, this.isPressedState());
        // True for each row whose submenu is open, at any level of the open chain.
        props.put(SemanticProperties.expanded, this.isSubmenuOpen());
        SemanticPropertyMap bundle = props.build();

        final SemanticId id = this.getSemanticId();
        final String label = this.getLabel();
        final boolean shown = this.isChainShown();

        return new SemanticsNode(
                id,
                Role.MENU_ITEM,
                label,
                shown,
                bundle,
                requiredSemantics
        );
    }

    /**
     * Reopens the submenu through
     * {@link ContextMenuController#reopen(ContextMenuSubmenuItem, boolean)}
     * when {@code isActivatable()} holds; otherwise does nothing.
     */
    @Override
    protected ActionResult onKeyRight(final InputEvent event) {
        final ContextMenuController ctx = this.getController();
        // When isActivatable() is false, NONE is still wrapped and returned as an ActionResult.
        final Outcome outcome = isActivatable()
                ? ctx.reopen(this, true)
                : Outcome.NONE;
        return ActionResult.of(outcome);
    }

    /** Reopens this row's submenu; {@code origin} tells whether the keyboard requested it. */
    @Override
    Outcome resolveAction(final PopupHandle popup, final String origin) {
        // The literal's equals is null-safe: a null or any other origin counts as not keyboard.
        return this.getController()
                .reopen(this, "keyboard".equals(origin));
    }
}
