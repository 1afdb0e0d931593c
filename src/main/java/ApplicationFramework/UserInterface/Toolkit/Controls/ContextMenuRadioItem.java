package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Optional;
import java.util.Set;

/**
 * Selectable menu row for one entry of a {@link MenuRadioGroup}.
 *
 * <p>The row reports its checked state through the {@code selected}
 * semantic property. Activation selects the row's value in its group and
 * closes the hosting popup.</p>
 */
public final class ContextMenuRadioItem extends ContextMenuItem {

    /**
     * Built once and shared by every radio row through the descriptor below.
     */
    private static final ItemSchema divisor = MenuStyles.createPlainStyle();

    /** Descriptor for style look resolution of radio rows. */
    public static final SkinFamily<ContextMenuRadioItemView> descriptor =
            new SkinFamily<ContextMenuRadioItemView>(
                    "contextMenuRadioItem",
                    ContextMenuRadioItem.class,
                    ContextMenuRadioItemView.class,
                    ContextMenuRadioItemView::new,
                    divisor
            );

    /**
     * Returns the shared descriptor, so style lookup resolves radio rows to
     * ContextMenuRadioItemView.
     */
    @Override protected SkinFamily<?> getSkinFamily() { return descriptor; }

    /** Semantic roles advertised by a radio row. */
    private static final Set<SemanticRole> requiredSemantics = Set.of(
            SemanticRole.FOCUS,
            SemanticRole.ACTIVATE);

    /**
     * Single source of the row's label, group, command and enabled state.
     */
    private final PlainMenuNode spec;

    /**
     * The params object runs the null checks and derives id and name before the super call.
     */
    ContextMenuRadioItem(
            ContextMenuController owner,
            ContextMenuPresenter levelLayout,
            PlainMenuNode specification)
    {
        this(new ContextMenuRadioItemParams(owner, levelLayout, specification));
    }

    private ContextMenuRadioItem(ContextMenuRadioItemParams params)
    {
        super(params.owner, params.levelLayout, params.semanticId, params.semanticName);
        this.spec = params.specification;
    }

    /**
     * Exposes the {@link PlainMenuNode} this item was built from.
     *
     * @return the radio specification node
     */
    public PlainMenuNode getSpec()
    {
        return spec;
    }

    /**
     * {@inheritDoc}
     *
     * @return the label source of the row's specification
     */
    @Override
    public TextSource getTextSource()
    {
        return spec.getLabelSource();
    }

    /**
     * Returns the group this row is a member of, read through the
     * specification on every call.
     */
    public MenuRadioGroup getRadioGroup()
    {
        return spec.getRadioGroup();
    }

    /** Returns whether the group currently has this row selected. */
    public boolean isSelectedInGroup()
    {
        // Asks the group on every call instead of caching a flag, so the result follows selections
        // made through other rows.
        return getRadioGroup().isSelected(this.getSemanticId());
    }

    // -- ContextMenuElement ---------------------------------------------------

    /**
     * Attaches the row's group to the host peer and installs the row's
     * command, if it has one.
     */
    @Override
    protected void onMount()
    {
        // The row must be mounted. Its group is attached before the command is installed.
        ControlPeer ctx = this.requireHost();
        this.getRadioGroup().attach(ctx);
        Optional<Command> cmd = this.spec.getCommand();
        // A row without a command installs nothing.
        if (cmd.isPresent()) {
            ctx.onInstalled(cmd.orElseThrow());
        }
    }

    @Override
    protected boolean canRender()
    {
        // The row renders only while its specification is enabled.
        return this.spec.isEnabled();
    }

    @Override
    protected Optional<String> ownTooltipText()
    {
        return MenuTextResolver.textOf(this.spec);
    }

    /**
     * {@inheritDoc}
     *
     * @return a menu-item node carrying focus, pressed and selected state
     */
    @Override
    protected SemanticsNode createSemanticNode()
    {
        SemanticsBuilder props = SemanticPropertyMap.builder();
        props.put(SemanticProperties.focused, this.isFocused());
        props.put(SemanticProperties.focusable, this.isFocusableNow());
        props.put(SemanticProperties.pressed, this.isPressedState());
        // Read fresh each time the node is built, so the node matches the group at that moment.
        props.put(SemanticProperties.selected, this.isSelectedInGroup());
        SemanticPropertyMap properties = props.build();
        return new SemanticsNode(
                this.getSemanticId(),
                Role.MENU_ITEM,
                this.getLabel(),
                this.isChainShown(),
                properties,
                requiredSemantics);
    }

    /**
     * Selects this row in its group, closes the popup and hands the combined
     * outcome to the owner.
     */
    @Override
    Outcome resolveAction(PopupHandle popup, String origin)
    {
        // Selection runs before the popup closes. The combined outcome keeps that order:
        // selection, then closure.
        Outcome selection = this.getRadioGroup().select(this.getSemanticId(), origin);
        Outcome closure = popup.closePopup();
        return this.getController().finishActivation(selection.andThen(closure));
    }
}
