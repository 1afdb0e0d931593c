package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSpecification;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;

import java.util.List;

/**
 * The {@code context-menu} brick: a list of menu items under one popup id.
 *
 * <p>A submenu design may not sit directly in a context-menu.
 */
public final class ContextMenuDesign extends Design<ContextMenuSpecification>
{
    public static final ContextMenuDesign INSTANCE = new ContextMenuDesign();

    private ContextMenuDesign()
    {
        // A context-menu is its item list: at least one item, at most 64.
        super("context-menu", ContextMenuSpecification.class, 1,
            64, Design.withBaseProperty(LabelSource.ITEMS));
    }

    @Override
    public boolean canContain(final Design<?> child)
    {
        // The base check on detached and non-control children is not applied here: apart from
        // submenus, admission rests wholly on LabelSource.
        return (child != SubmenuDefinition.instance) && LabelSource.canContain(child);
    }

    protected ContextMenuSpecification createContextMenu(final BuildContext<ContextMenuSpecification> context,
                                                         final List<?> children)
    {
        final PopupId popup = LabelSource.popupIdOf(context);
        final List<BaseControl> controls = LabelSource.copyControls(children);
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
