/*
 * Declares the virtual-table control for form building. Validate checks the name, the minimum
 * column width and the cell presentations. Create turns each property into builder calls and
 * builds the table, while applyProperties later pushes only the empty text onto a live table.
 * Column-fit and selection values apply themselves to the builder, and three callbacks are
 * registered only when they differ from the shared no-op listener. getPrerequisites supplies the
 * expand-columns rewrite.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellEventHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.GridIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ColumnPresentation;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.GridIntentHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.HeaderPressEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.Intent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.IntentHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowActivationHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.OffsetMapper;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.IntentEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIntentHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
    Design of the virtual table over an offset-mapped source: its column
    presentations, column fit, selection and the application's callbacks.
*/
public final class VirtualTableDefinition extends ControlDesign<VirtualTable>
{
  /**
   * Registers the seventeen table properties, combined with the common ones by
   * withCommonProperties, under the virtual-table name.
   */
  private VirtualTableDefinition() { super("virtual-table",VirtualTable.class,0,0,withCommonProperties(source,visibleRows,cells,minimumColumnWidth,columnFit,headerVisible,columnDividers,selection,reorderableColumns,tailAttached,onSelection,onHeader,onTailAttachment,onColumnWidth,onRowActivation,onColumnOrder,emptyText)); }

  /*
      Version 2 retires the expand-columns boolean; forms saved against the
      earlier version are rewritten by the migration below.
  */
  @Override
  public long getVersion(){ return 2; }

  /**
   * Returns one migration, the expand-columns rewrite, which replaces the boolean with a
   * column-fit value and refuses a contract value.
   */
  @Override
  protected List<SchemaMigration> getPrerequisites(){ return List.of(columnOrderUpgrade); }

  @Override
  protected void validate(BuildContext context)
  {
    // An empty or whitespace-only name fails, since the table needs an accessible name.
    context.require(!context.name().isBlank(),"name","virtual-table requires an accessible name");
    // The context is untyped here, so the value is cast; the property's range keeps it between
    // zero and Integer.MAX_VALUE.
    long minWidth = ((Long) context.get(minimumColumnWidth)).longValue();
    // Zero means no resizing; any other width must be at least 16, so 8 is rejected while 16 or 40
    // pass.
    context.require(minWidth == 0L || minWidth >= 16L,"minimum-column-width","resizable columns require a minimum width of at least 16");
    ColumnPresentation[] cellsValue = (ColumnPresentation[]) context.get(cells);
    // At most 256 presentations are allowed; a table with 257 fails.
    context.require(cellsValue.length <= 256,"cells","too many cell presentation columns");
    // Holds the column keys seen so far, so that a repeat can be caught.
    Set<Long> keys = new HashSet<>();
    for (ColumnPresentation presentation : cellsValue)
    {
      context.require(presentation != null,"cells","cell presentations cannot contain null");
      // Set.add returns false for a key already present, so keys 3, 5, 3 fail on the third entry.
      context.require(keys.add(Long.valueOf(presentation.key())),"cells","cell presentations require unique column keys");
    }
  }

  @Override
  protected VirtualTable create(BuildContext<VirtualTable> context,List<?> children)
  {
    // The builder starts from the semantic id, the name and the offset-mapped source; every step
    // below only adjusts it before build.
    var builder = VirtualTable.builder(context.semanticId(),context.name(),context.get(source));
    int rowCount = context.get(visibleRows).intValue();
    // The range allows zero, which skips the call and leaves the builder's own row count; the
    // default of 6 sets six rows.
    if (rowCount > 0) builder.visibleRowCount(rowCount);
    int minimumWidth = context.get(minimumColumnWidth).intValue();
    // Zero, the default, sets no minimum; validate limits nonzero widths to 16 or more.
    if (minimumWidth > 0) builder.setMinimumColumnWidth(minimumWidth);
    // The column-fit value calls its own builder method; NATURAL calls none.
    context.get(columnFit).apply(builder);
    builder.columnHeadersVisible(context.get(headerVisible).booleanValue());
    builder.setColumnDividers(context.get(columnDividers).booleanValue());
    // The selection value likewise applies itself: CELLS, the default, makes no call, and NONE
    // disables selection.
    context.get(selection).apply(builder);
    // Reorderable columns are enabled by marking the table interactive; false leaves the builder
    // untouched.
    if (context.get(reorderableColumns).booleanValue()) builder.markInteractive();
    builder.setTailAttached(context.get(tailAttached).booleanValue());
    ColumnPresentation[] cellsValue = context.get(cells);
    // An empty array makes no call. Otherwise the presentations are passed as an unmodifiable
    // list; List.of rejects null elements, which validate forbids.
    if (cellsValue.length > 0) builder.columnPresentations(java.util.List.of(cellsValue));
    // The selection handler is passed even when it is the no-op default, unlike the three handlers
    // checked below.
    builder.treeIntentHandler(context.get(onSelection));
    CellEventHandler headerHandler = context.get(onHeader);
    // Identity comparison: only an application handler, not the shared no-op listener, is
    // registered, so a default table gets no header handler.
    if (headerHandler != VirtualTableDefinition.noOpHeaderCallback) builder.cellEventHandler(headerHandler);
    RowActivationHandler rowActivationHandler = context.get(onRowActivation);
    // Row activation goes through dispatchIntentHandler, and only when the application supplied a
    // handler.
    if (rowActivationHandler != VirtualTableDefinition.noOpRowActivationCallback) builder.dispatchIntentHandler(rowActivationHandler);
    GridIntentHandler columnOrderHandler = context.get(onColumnOrder);
    if (columnOrderHandler != VirtualTableDefinition.noOpColumnOrderCallback) builder.gridIntentHandler(columnOrderHandler);
    // The tail-attachment and column-width callbacks are always registered, including the no-op
    // default.
    builder.intentHandler(context.get(onTailAttachment));
    builder.cellChangeListener(context.get(onColumnWidth));
    builder.alignment(context.alignment());
    String emptyTextValue = context.getText(emptyText);
    // Blank text, as from the default, gives the builder no empty-text source.
    if (!emptyTextValue.isBlank()) builder.emptyText(TextSource.of(emptyTextValue));
    return builder.build();
  }

  @Override
  protected void applyProperties(VirtualTable target,BoundNode<VirtualTable> bound)
  {
    // Only the empty text is pushed onto a live table, and only when the bound node carries that
    // property; no other property is applied here.
    if (!bound.has(emptyText)) return;
    target.setEmptyText(bound.batch(),TextSource.of(bound.getText(emptyText)));
  }

  // Properties
  //
  // Java-only - a live reader the form cannot author.
  private static final ValueType<OffsetMapper> tableSourceType = ValueType.javaOnly("virtual-table source",OffsetMapper.class);
  /**
   * The default is the OFFSETS placeholder, which is used when nothing sets the source.
   */
  public static final Property<VirtualTable,OffsetMapper> source = Property.create("source", VirtualTableDefinition.tableSourceType, EmptyPlaceholders.OFFSETS, "Behaviour", "Source", "Initial source.");
  /**
   * The table's range starts at zero, unlike the list's, so zero can select the builder default in
   * create.
   */
  private static final ValueType<Long> visibleRowsRange = RangeType.range(0L,1000L);
  public static final Property<VirtualTable,Long> visibleRows = Property.create("visible-rows", VirtualTableDefinition.visibleRowsRange, 6L, "Behaviour", "Visible rows", "Initial visible rows.");
  // Java-only - application cell presentations.
  private static final ColumnPresentation[] noCells = new ColumnPresentation[0];
  private static final ValueType<ColumnPresentation[]> cellsType = ValueType.javaOnly("table cell presentations",ColumnPresentation[].class);
  /**
   * The default is one shared empty array, so a table without presentations makes no
   * columnPresentations call.
   */
  public static final Property<VirtualTable,ColumnPresentation[]> cells = Property.create("cells", VirtualTableDefinition.cellsType, VirtualTableDefinition.noCells, "Behaviour", "Cell presentations", "Application cell presentations.");
  /**
   * Capped at Integer.MAX_VALUE so the intValue narrowing in create and validate cannot overflow.
   */
  private static final ValueType<Long> minimumColumnWidthRange = RangeType.range(0L,(long) Integer.MAX_VALUE);
  public static final Property<VirtualTable,Long> minimumColumnWidth = Property.create("minimum-column-width", VirtualTableDefinition.minimumColumnWidthRange, 0L, "Layout", "Resizable column minimum", "Zero disables resizing.");
  /**
   * Maps the form's lower-case names to the four fit values; Map.of rejects duplicate keys when
   * the class loads.
   */
  private static final Map<String,ColumnFit> fitByName = Map.of("natural",ColumnFit.NATURAL,"expand",ColumnFit.EXPAND,"fit",ColumnFit.FIT,"shrink",ColumnFit.SHRINK);
  // Package-private: the expand-columns migration writes values of this type.
  static final ValueType<ColumnFit> columnFitType = ValueType.mapped("column fit",ColumnFit.class,VirtualTableDefinition.fitByName);
  /**
   * Defaults to NATURAL, the value whose apply makes no builder call.
   */
  public static final Property<VirtualTable,ColumnFit> columnFit = Property.create("column-fit", VirtualTableDefinition.columnFitType, ColumnFit.NATURAL, "Layout", "Column fit", "D369: natural widths with the last column taking the rest, expanded in proportion, fitted to the width, or shrunk where they overflow.");
  /**
   * Both appearance flags default to true and are passed straight to the builder as booleans.
   */
  public static final Property<VirtualTable,Boolean> headerVisible = Property.create("header-visible", ValueType.BOOLEAN, Boolean.valueOf(true), "Appearance", "Header", "D369: shows the columns' titles above the rows.");
  public static final Property<VirtualTable,Boolean> columnDividers = Property.create("column-dividers", ValueType.BOOLEAN, Boolean.valueOf(true), "Appearance", "Column lines", "D369: column lines run through the rows.");
  /**
   * Form names for the four selection values; the property default below is CELLS.
   */
  private static final Map<String,TableSelection> selectionByName = Map.of("cells",TableSelection.CELLS,"rows",TableSelection.ROWS,"source-rows",TableSelection.SOURCE_ROWS,"none",TableSelection.NONE);
  private static final ValueType<TableSelection> selectionType = ValueType.mapped("table selection",TableSelection.class,VirtualTableDefinition.selectionByName);
  public static final Property<VirtualTable,TableSelection> selection = Property.create("selection", VirtualTableDefinition.selectionType, TableSelection.CELLS, "Behaviour", "Selection", "D369: a cell, whole rows, whole rows read from each source, or nothing.");
  public static final Property<VirtualTable,Boolean> reorderableColumns = Property.create("reorderable-columns", ValueType.BOOLEAN, Boolean.valueOf(false), "Behaviour", "Reorderable columns", "D369: the reader may drag columns into another order.");
  public static final Property<VirtualTable,Boolean> tailAttached = Property.create("tail-attached", ValueType.BOOLEAN, Boolean.valueOf(false), "Behaviour", "Follow tail", "Initially follow new entries.");
  /**
   * One listener object implements all six callback interfaces and is the default for every
   * callback property below. It must be declared before the aliases that read it, since static
   * fields initialise in order.
   */
  private static final NoOpTableListener noOpSelectionListener = new NoOpTableListener();
  private static final TreeIntentHandler noOpSelectionCallback = VirtualTableDefinition.noOpSelectionListener;
  private static final ValueType<TreeIntentHandler> selectionCallbackType = ValueType.handler("onSelection",TreeIntentHandler.class,TreeIntent.class);
  public static final Property<VirtualTable,TreeIntentHandler> onSelection = Property.create("onSelection", VirtualTableDefinition.selectionCallbackType, VirtualTableDefinition.noOpSelectionCallback, "Behaviour", "onSelection", "Application callback.");
  private static final CellEventHandler noOpHeaderCallback = VirtualTableDefinition.noOpSelectionListener;
  private static final ValueType<CellEventHandler> headerCallbackType = ValueType.handler("onHeader",CellEventHandler.class,HeaderPressEvent.class);
  /**
   * The default is the shared listener, the object create compares against before registering a
   * header handler.
   */
  public static final Property<VirtualTable,CellEventHandler> onHeader = Property.create("onHeader", VirtualTableDefinition.headerCallbackType, VirtualTableDefinition.noOpHeaderCallback, "Behaviour", "onHeader", "Application callback; D369: a table without one offers no header press.");
  private static final IntentHandler noOpTailCallback = VirtualTableDefinition.noOpSelectionListener;
  private static final ValueType<IntentHandler> tailCallbackType = ValueType.handler("onTailAttachment",IntentHandler.class,Intent.class);
  public static final Property<VirtualTable,IntentHandler> onTailAttachment = Property.create("onTailAttachment", VirtualTableDefinition.tailCallbackType, VirtualTableDefinition.noOpTailCallback, "Behaviour", "onTailAttachment", "Application callback.");
  private static final CellChangeListener noOpColumnWidthCallback = VirtualTableDefinition.noOpSelectionListener;
  private static final ValueType<CellChangeListener> columnWidthCallbackType = ValueType.handler("onColumnWidth",CellChangeListener.class,Intent.class);
  public static final Property<VirtualTable,CellChangeListener> onColumnWidth = Property.create("onColumnWidth", VirtualTableDefinition.columnWidthCallbackType, VirtualTableDefinition.noOpColumnWidthCallback, "Behaviour", "onColumnWidth", "Application callback.");
  private static final RowActivationHandler noOpRowActivationCallback = VirtualTableDefinition.noOpSelectionListener;
  private static final ValueType<RowActivationHandler> rowActivationCallbackType = ValueType.handler("onRowActivation",RowActivationHandler.class,IntentEvent.class);
  /**
   * The default is again the shared listener, so create recognises it by identity and registers no
   * activation handler.
   */
  public static final Property<VirtualTable,RowActivationHandler> onRowActivation = Property.create("onRowActivation", VirtualTableDefinition.rowActivationCallbackType, VirtualTableDefinition.noOpRowActivationCallback, "Behaviour", "onRowActivation", "D369: application callback for a double click, Enter or a semantic invoke on the selected row; a table without one raises no activation.");
  private static final GridIntentHandler noOpColumnOrderCallback = VirtualTableDefinition.noOpSelectionListener;
  private static final ValueType<GridIntentHandler> columnOrderCallbackType = ValueType.handler("onColumnOrder",GridIntentHandler.class,GridIntent.class);
  /**
   * When this property is left at the shared listener, create skips gridIntentHandler entirely.
   */
  public static final Property<VirtualTable,GridIntentHandler> onColumnOrder = Property.create("onColumnOrder", VirtualTableDefinition.columnOrderCallbackType, VirtualTableDefinition.noOpColumnOrderCallback, "Behaviour", "onColumnOrder", "D369: application callback for a completed column move, so the application may keep its reader's order.");
  /**
   * Initialised before INSTANCE is built; List.of in getPrerequisites would reject a null here.
   */
  private static final SchemaMigration columnOrderUpgrade = new ExpandColumnsUpgrade();
  public static final Property<VirtualTable,TextValue> emptyText = Property.create("empty-text",ValueType.COLOR, Defaults.EMPTY, "Text", "Empty text", "What the table shows while it has no rows.");
  /**
   * Declared last because the constructor reads the property fields above, and static fields
   * initialise in textual order; placed earlier, it would see nulls.
   */
  public static final VirtualTableDefinition INSTANCE = new VirtualTableDefinition();
}
