/*
 * Describes the toolbar accessory band, whose two children are a mount point holding a toolbar and
 * then the accessory. validate checks that shape on the form nodes and that insertBefore matches
 * the key of one of the toolbar's items. createBand takes the built mount point and accessory from
 * the first and last children, then resolves the insertBefore key to set the band's first trailing
 * id.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MountPoint;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBandBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/**
 * A band of accessories placed into a toolbar before its
 * {@code insertBefore} item. It has two children: the mount point that
 * holds the toolbar, and the accessory. The insertion point must name an
 * item the toolbar actually has, or there is no place to put the band.
 */

public final class ToolbarAccessoryBand
    extends ControlDesign {

    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBand, String> insertBefore
        = Property.define("insertBefore", ValueType.NAME, "", "Layout",
            "Insert before", "Key of the toolbar item the accessory "
                + "stands before.");

    public static final ToolbarAccessoryBand instance
        = new ToolbarAccessoryBand();

    private ToolbarAccessoryBand() {
        super("toolbar-accessory-band",
            ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBand.class, 2, 2,
            withCommonProperties(insertBefore));
    }

    @Override
    protected void validate(BuildContext c) {
        // getFirst throws NoSuchElementException if the node has no children.
        FormNode mountPoint = c.getNode().getChildren().getFirst();

        c.require(mountPoint.getKind().equals(MountPointDefinition.instance.getTypeName()), "",
            "a toolbar accessory band's first child is the mount point "
                + "that holds its toolbar");

        List<FormNode> toolbars = mountPoint.getChildren();
        String toolbarKind = Toolbar.instance.getTypeName();
        // A mount point with no children yields null, which the require below reports as a missing
        // toolbar.
        FormNode toolbar = toolbars.isEmpty()
            ? null : toolbars.getFirst();
        c.require(toolbar != null && toolbar.getKind().equals(toolbarKind), "",
            "a toolbar accessory band's mount point holds its toolbar");

        String target = (String) c.get(insertBefore);
        boolean found = false;
        // The loop ORs every comparison instead of stopping early, so found is true when any
        // item's key equals target under case-sensitive equals.
        for (FormNode item : toolbar.getChildren()) {
            found |= item.getKey().equals(target);
        }
        c.require(found, "insertBefore",
            "insertBefore names none of the toolbar's items: '"
                + target + "'");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object build(BuildContext context,
            List children) {
        return createBand((BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBand>) context,
            children);
    }

    @SuppressWarnings("unchecked")
    protected ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBand createBand(
            BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBand> context,
            List<?> children) {
        // The mount point is the first built child and the accessory the last, the same order that
        // validate checks on the nodes.
        MountPoint mountPoint = (MountPoint) children.getFirst();
        BaseControl accessory = (BaseControl) children.getLast();
        SemanticId id = context.getSemanticId();
        String name = context.getName();

        // validate does not require a name here, so both cases occur: an empty name selects the
        // builder without an id, and a given name passes the id and name to builderWithId. On both
        // paths the semantic id is set again just below.
        ToolbarAccessoryBandBuilder band
            = name.isEmpty()
                ? ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBand.builder(
                    mountPoint, accessory)
                : ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessoryBand
                    .builderWithId(id, name, mountPoint, accessory);

        band.withSemanticId(id);
        // resolveKey turns the insertBefore key into the value given as the first trailing id,
        // naming the item the accessory stands before.
        band.withFirstTrailingId(
            context.resolveKey(context.get(insertBefore)));
        band.withInitialState(context.getAlignment());
        return band.build();
    }
}
