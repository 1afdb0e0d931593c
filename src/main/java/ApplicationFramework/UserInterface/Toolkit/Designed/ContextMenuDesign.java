package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;

import java.util.List;

/**
 * The {@code context-menu} brick: a list of menu items under one popup id.
 *
 * <p>A submenu design may not sit directly in a context-menu.
 */
public final class ContextMenuDesign extends ControlDesign<ContextMenuSpecification>
{
    public static final ContextMenuDesign INSTANCE = new ContextMenuDesign();

    private ContextMenuDesign()
    {
        // A context-menu is its item list: at least one item, at most 64.
        super("context-menu", ContextMenuSpecification.class, 1,
            64, Design.withBaseProperty(MenuSupport.POPUP));
    }

    @Override
    public boolean canContain(final ControlDesign<?> child)
    {
        // The base check on detached and non-control children is not applied here: apart from
        // submenus, admission rests wholly on MenuSupport.
        return (child != SubmenuDefinition.instance) && MenuSupport.isMenuDesign(child);
    }

    protected ContextMenuSpecification createContextMenu(final BuildContext<ContextMenuSpecification> context,
                                                         final List<?> children)
    {
        final PopupId popup = MenuSupport.popupId(context);
        final List<MenuNode> controls = MenuSupport.flattenItems(children);
        return (new ContextMenuSpecification(popup, controls));
    }

    /**
     * @param context the build context
     * @param children the built children, typed as the design's control
     *
     * @return the built control
     */
    @Override
    protected ContextMenuSpecification build(final BuildContext<ContextMenuSpecification> context, final List<?> children)
    {
        return createContextMenu(context, children);
    }
}
