/*
 * Describes a virtual tree. It has a row source, a visible row count and an optional empty-state
 * text. validate requires an accessible name. create passes the values to the tree builder. apply
 * keeps the empty text current on a live tree.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualRowBinder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControl;

import java.util.List;

public final class VirtualTreeDesign extends ControlDesign<VirtualTreeControl>
{
  private static final ValueType<VirtualRowBinder> SOURCE_TYPE = ValueType.of(
      "virtual-tree source", VirtualRowBinder.class);
  /**
   * Defaults to the shared tree placeholder until a real binder is set.
   */
  public static final Property<VirtualTreeControl,VirtualRowBinder> SOURCE =
      Property.of("source", SOURCE_TYPE, EmptyPlaceholders.TREE,
          "Behaviour", "Source", "Initial source.");
  /**
   * Bounds 1 to 1000, so the intValue narrowing in create cannot overflow.
   */
  private static final ValueType<Long> ROWS_TYPE =
      RangeType.of(1L, 1000L);
  public static final Property<VirtualTreeControl,Long> VISIBLE_ROWS =
      Property.of("visible-rows", ROWS_TYPE, 6L, "Behaviour",
                  "Visible rows", "Initial visible rows.");

  /** Shown while the tree has no rows. */
  public static final Property<VirtualTreeControl,TextValue> EMPTY_TEXT = Property.of(
      "empty-text", ValueType.COLOR, Defaults.NO_TEXT,
      "Text", "Empty text",
      "What the tree shows while it has no rows.");

  /**
   * Declared last; the constructor reads the properties above.
   */
  public static final VirtualTreeDesign INSTANCE = new VirtualTreeDesign();

  private VirtualTreeDesign()
  {
    super("virtual-tree", VirtualTreeControl.class, 0, 0,
        withCommonProperties(SOURCE, VISIBLE_ROWS, EMPTY_TEXT));
  }

  @Override
  protected void validate(BuildContext context)
  {
    context.require(!context.name().isBlank(), "name",
        "virtual-tree requires an accessible name");
  }

  @Override
  protected VirtualTreeControl create(
      BuildContext<VirtualTreeControl> context, List<?> children)
  {
    var builder = VirtualTreeControl.builder(
        context.semanticId(),
        context.name(), context.get(SOURCE));
    // The default of 6 rows holds when nothing is set.
    builder.visibleRowCount(context.get(VISIBLE_ROWS).intValue());
    builder.alignment(context.alignment());
    String emptyText = context.text(EMPTY_TEXT);
    // A blank text leaves the builder's default empty state.
    if (!emptyText.isBlank())
      builder.textSource(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource.of(emptyText));
    return builder.build();
  }

  @Override
  protected void apply(VirtualTreeControl tree, BoundNode<VirtualTreeControl> ctx)
  {
    // Only the empty text is updated in place; source and row count take effect only at creation.
    if (!ctx.isChanged(EMPTY_TEXT))
      return;
    // Unlike create, a blank value is still sent, so clearing the property passes blank text to
    // the tree.
    tree.setEmptyText(ctx.batch(),
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource.of(ctx.text(EMPTY_TEXT)));
  }
}
