/*
 * Describes a toolbar separator that carries only an id and a required accessible name. When the
 * text changes, apply renames the matching toolbar item found through ToolbarBinding.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorSpec;

import java.util.List;

public final class ToolbarSeparatorDesign extends ControlDesign<SeparatorSpec>
{
  public static final ToolbarSeparatorDesign INSTANCE =
      new ToolbarSeparatorDesign();

  private ToolbarSeparatorDesign()
  {
    super("toolbar-separator", SeparatorSpec.class, 0, 0,
          withBaseProperty(new Property[0]));
  }

  @Override
  protected void validate(BuildContext context)
  {
    context.require(!context.name().isBlank(), "name",
        "an item requires an accessible name");
  }

  @Override
  protected SeparatorSpec create(
      BuildContext<SeparatorSpec> context, List<?> children)
  {
    return new SeparatorSpec(
        context.semanticId(), context.name());
  }

  @Override
  protected void apply(SeparatorSpec separator, BoundNode<SeparatorSpec> ctx)
  {
    if (!ctx.isChanged(Defaults.TEXT))
      return;
    // The new name goes to the live toolbar item rather than to the separator object passed in.
    ToolbarBinding.findToolbarItem(ctx)
        .setName(ctx.batch(), ctx.name());
  }
}
