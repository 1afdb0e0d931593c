/*
 * Defines the mount point with only the base properties and zero or one child. Build chooses among
 * three ways of constructing it, based on whether the accessible name is empty and whether a child
 * was built.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.MountPoint;
import ApplicationFramework.UserInterface.Toolkit.Controls.MountPointBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/// A mount point: a region holding at most one child control.
public final class MountPointDefinition
    extends ControlDesign<MountPoint>
{
    public static final MountPointDefinition instance = new MountPointDefinition();

    private MountPointDefinition()
    {
        super("mount-point", MountPoint.class, 0, 1,
            withBaseProperty());
    }

    @Override
    protected MountPoint build(BuildContext<MountPoint> context, List<?> children)
    {
        SemanticId identity = context.identity();
        String accessibleName = context.name();
        // With a maximum of one child only the first element can exist; an empty list becomes a
        // null child.
        BaseControl child = children.isEmpty() ? null : (BaseControl) children.getFirst();

        // An empty name uses the builder without setName, so no name is set at all. A blank but
        // non-empty name takes the named paths below.
        if(accessibleName.isEmpty())
        {
            MountPointBuilder builder = MountPoint.builder();
            builder.setSemanticId(identity);

            if(child != null)
            {
                builder.setChild(child);
            }

            return builder.build();
        }

        return (child == null)
            ? MountPoint.builder().setSemanticId(identity)
                .setName(accessibleName).build()
            : new MountPoint(identity, accessibleName, child);
    }

}
