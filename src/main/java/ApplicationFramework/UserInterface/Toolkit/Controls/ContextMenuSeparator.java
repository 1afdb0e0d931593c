package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;
import java.util.Set;

/**
 * {@link BaseControl} for a divider inside a context-menu popup. It carries
 * no semantic properties and no semantic roles.
 */
public final class ContextMenuSeparator extends BaseControl {
    // -- Fields ----------------------------------------------------------------

    public static final SkinFamily<ContextMenuSeparatorView> DESCRIPTOR =
            new SkinFamily<ContextMenuSeparatorView>(
                    "contextMenuSeparator",
                    ContextMenuSeparator.class,
                    ContextMenuSeparatorView.class,
                    ContextMenuSeparatorView::new
            );

    /**
     * Returns DESCRIPTOR, so style lookup resolves separators to ContextMenuSeparatorView.
     */
    @Override protected SkinFamily<?> getSkinFamily() { return DESCRIPTOR; }

    /**
     * Notified from onUnmount when a popup opening is bound.
     */
    private final ContextMenuController owner;

    private final MenuGroupNode specification;

    /** Popup opening this separator is bound to; {@code null} while unbound. */
    private PopupHandle popupOpening;

    // -- Construction ----------------------------------------------------------

    ContextMenuSeparator(
        final ContextMenuController owner,
        final MenuGroupNode specification)
    {
        this(new ContextMenuSeparatorParams(owner, specification));
    }

    private ContextMenuSeparator(final ContextMenuSeparatorParams params) {
        super(params.semanticId, params.semanticName, Alignment.DEFAULT, false);
        this.owner = params.owner;
        this.specification = params.specification;
    }

    // -- Element surface -------------------------------------------------------

    /** Returns the immutable separator specification. */
    public MenuGroupNode getSeparatorSpecification() {
        return this.specification;
    }

    /** Reports the bound popup opening to the owner, if any, and unbinds it. */
    @Override
    protected void onUnmount()
    {
        // The owner is notified only when an opening is bound.
        if (this.popupOpening != null)
        {
            this.owner.onPopupClosed(this.popupOpening);
        }
        // Clearing allows a later bindPopupOpening and keeps a repeated unmount from reporting
        // twice.
        this.popupOpening = null;
    }

    /**
     * {@inheritDoc}
     *
     * @return a separator node carrying no properties
     */
    @Override
    protected SemanticsNode createSemanticNode()
    {
        final SemanticId id = this.getSemanticId();
        final String label = this.getLabel();
        final boolean shown = this.isChainShown();
        // A separator exposes no properties and no roles, so it offers no actions.
        final SemanticPropertyMap properties = SemanticPropertyMap.empty();
        final Set<SemanticRole> required = Set.of();
        return new SemanticsNode(id, Role.SEPARATOR, label,
                shown, properties, required);
    }

    // -- ContextMenuElement conformance -------------------------------------

    /** Binds this separator to its popup opening; a separator binds only once. */
    void bindPopupOpening(final PopupHandle opening)
    {
        // A second bind throws until onUnmount clears the binding.
        if (this.popupOpening != null)
        {
            throw new IllegalStateException("context-menu separator is already bound to a popup opening");
        }
        // Null is rejected, with the message "value".
        this.popupOpening = Objects.requireNonNull(opening, "value");
    }
}
