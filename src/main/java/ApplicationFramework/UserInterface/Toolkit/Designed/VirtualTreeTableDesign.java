/*
 * Describes a virtual tree table. It configures a row source, visible rows, a hierarchy column, a
 * check-box callback, an icon catalogue and an empty-state text. The no-op callback and the sample
 * catalogue are single instances. create compares against them by identity and forwards only
 * values that differ, and validate uses the same test to demand real icons for icon-bearing
 * sources. apply updates only the empty text on a live table.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.IconCatalogue;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.IconEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemStore;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.KeyMapper;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowVisitor;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIcon;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;

import java.util.List;

public final class VirtualTreeTableDesign extends ControlDesign<VirtualTreeTable>
{
  private static final ValueType<ItemStore> SOURCE_TYPE = ValueType.of(
      "virtual-tree-table source", ItemStore.class);
  public static final Property<VirtualTreeTable,ItemStore> SOURCE =
      Property.of("source", SOURCE_TYPE, EmptyPlaceholders.TREE,
          "Behaviour", "Source", "Initial source.");
  /**
   * Bounds 1 to 1000, so the intValue narrowing in create cannot overflow.
   */
  private static final ValueType<Long> VISIBLE_ROWS_TYPE =
      RangeType.of(1L, 1000L);
  public static final Property<VirtualTreeTable,Long> VISIBLE_ROWS =
      Property.of("visible-rows", VISIBLE_ROWS_TYPE, 6L,
          "Behaviour", "Visible rows", "Initial visible rows.");
  /**
   * An unbounded integer with default 10, handed to the builder unchanged.
   */
  public static final Property<VirtualTreeTable,Long> HIERARCHY_COLUMN =
      Property.of("hierarchy-column", ValueType.INTEGER, 10L,
          "Behaviour", "Hierarchy column", "Initial hierarchy column.");

  /** Default check-box callback; the builder only receives one that
      differs from it. */
  private static final RowVisitor NO_OP_HANDLER =
      new NoRowCheckHandler();
  /**
   * Sits below NO_OP_HANDLER, which must be initialised before ROW_CHECK_HANDLER uses it as a
   * default.
   */
  private static final ValueType<RowVisitor> ROW_CHECK_TYPE = ValueType.of(
      "onRowCheck", RowVisitor.class, RowEvent.class);
  public static final Property<VirtualTreeTable,RowVisitor> ROW_CHECK_HANDLER =
      Property.of("onRowCheck", ROW_CHECK_TYPE, NO_OP_HANDLER,
          "Behaviour", "onRowCheck",
          "Application callback of the rows' check boxes.");

  /** Sample icon catalogue; a source whose rows carry icons must be given
      Java's own pictures. */
  private static final IconCatalogue DEFAULT_ICONS = defaultIcons();
  /**
   * DEFAULT_ICONS above is built before ICONS reads it; reordering would give ICONS a null
   * default.
   */
  private static final ValueType<IconCatalogue> ICONS_TYPE = ValueType.of(
      "virtual-tree-table icons", IconCatalogue.class);
  public static final Property<VirtualTreeTable,IconCatalogue> ICONS =
      Property.of("icons", ICONS_TYPE, DEFAULT_ICONS, "Behaviour",
          "Icons", "Java-owned pictures of the rows' icons.");

  /** Shown while the tree table has no rows. */
  public static final Property<VirtualTreeTable,TextValue> EMPTY_TEXT = Property.of(
      "empty-text", ValueType.COLOR, Defaults.NO_TEXT,
      "Text", "Empty text",
      "What the tree table shows while it has no rows.");

  /**
   * Declared after all properties and defaults, because the constructor reads them.
   */
  public static final VirtualTreeTableDesign INSTANCE =
      new VirtualTreeTableDesign();

  private VirtualTreeTableDesign()
  {
    super("virtual-tree-table", VirtualTreeTable.class, 0, 0,
        withCommonProperties(SOURCE, VISIBLE_ROWS, HIERARCHY_COLUMN, ROW_CHECK_HANDLER,
            ICONS, EMPTY_TEXT));
  }

  /**
   * One entry, id 1, mapped to the toolkit's default tree icon.
   */
  private static IconCatalogue defaultIcons()
  {
    var icon = TreeIcon.defaultIcon();
    return new IconCatalogue(List.of(new IconEntry(1L, icon)));
  }

  @Override
  protected void validate(BuildContext context)
  {
    context.require(!context.name().isBlank(), "name",
        "virtual-tree-table requires an accessible name");
    var source = (ItemStore) context.get(SOURCE);
    var icons = (IconCatalogue) context.get(ICONS);
    // Only a KeyMapper source is checked; it fails whenever ICONS still holds the sample instance,
    // in any build, since isApplicationBuild is not consulted here.
    context.require(!(source instanceof KeyMapper) || icons != DEFAULT_ICONS,
        "icons",
        "a source whose rows carry icons needs their pictures from Java");
  }

  @Override
  protected VirtualTreeTable create(
      BuildContext<VirtualTreeTable> context, List<?> children)
  {
    var builder = VirtualTreeTable.builder(
        context.semanticId(),
        context.name(), context.get(SOURCE));
    builder.setVisibleRows(context.get(VISIBLE_ROWS).intValue());
    builder.setHierarchyColumn(context.get(HIERARCHY_COLUMN));
    RowVisitor rowCheck = context.get(ROW_CHECK_HANDLER);
    // Identity test: any handler other than the no-op instance is installed; otherwise the builder
    // keeps its own default.
    if (rowCheck != NO_OP_HANDLER)
      builder.setValueEditor(rowCheck);
    var icons = context.get(ICONS);
    // The sample catalogue is never handed to the builder, so a source without icons builds with
    // the builder's default.
    if (icons != DEFAULT_ICONS)
      builder.setIconCatalogue(icons);
    builder.setInitialState(context.alignment());
    String emptyText = context.text(EMPTY_TEXT);
    // A blank empty text leaves the builder untouched.
    if (!emptyText.isBlank())
      builder.setTextFormat(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource.of(emptyText));
    return builder.build();
  }

  @Override
  protected void apply(VirtualTreeTable tree, BoundNode<VirtualTreeTable> ctx)
  {
    // Only the empty text is updated in place; blank text is sent as it is.
    if (!ctx.isChanged(EMPTY_TEXT))
      return;
    tree.setEmptyTextIn(ctx.batch(),
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource.of(ctx.text(EMPTY_TEXT)));
  }
}
