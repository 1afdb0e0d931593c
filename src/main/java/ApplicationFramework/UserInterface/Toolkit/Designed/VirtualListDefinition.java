/*
 * Declares the virtual-list control. Validate insists on a non-blank accessible name. Create
 * builds the list from the item source, the visible row count, the alignment, any application
 * selection handler and any non-blank empty text. ApplyProperties later updates only the empty
 * text on a live list.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SelectionChangeDetail;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SelectionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/*
    Design of the virtual list over an application item source, with a row of
    text shown while it has no rows.  The selection handler is only passed to
    the list when the application supplies one.
*/
public final class VirtualListDefinition extends ControlDesign<VirtualList>
{
  private VirtualListDefinition() { super("virtual-list",VirtualList.class,0,0,withCommonProperties(source,visibleRows,handler,emptyText)); }

  @Override
  protected void validate(BuildContext context)
  {
    context.require(!context.name().isBlank(),"name","virtual-list requires an accessible name");
  }

  @Override
  protected VirtualList create(BuildContext<VirtualList> context,List<?> children)
  {
    var builder = VirtualList.builder(context.semanticId(),context.name(),context.get(source));
    // The range of 1 to 1000 keeps the narrowing to int exact; unlike the table, there is no zero
    // case here.
    builder.visibleRowCount(context.get(visibleRows).intValue());
    builder.alignment(context.alignment());
    SelectionHandler handler = context.get(VirtualListDefinition.handler);
    // Identity check against the shared no-op callback; equality means the application gave none.
    if (handler != VirtualListDefinition.noHandler) builder.setSelectionHandler(handler);
    String emptyTextValue = context.getText(emptyText);
    // Blank text, including the default, sets no empty text on the builder.
    if (!emptyTextValue.isBlank()) builder.setEmptyText(TextSource.of(emptyTextValue));
    return builder.build();
  }

  @Override
  protected void applyProperties(VirtualList target,BoundNode<VirtualList> bound)
  {
    // When the bound node has no empty-text entry, nothing on the live list changes.
    if (!bound.has(emptyText)) return;
    target.setEmptyTextIn(bound.batch(),TextSource.of(bound.getText(emptyText)));
  }

  // Properties

  // Java-only - the source is an application object it cannot author.
  private static final ValueType<ItemSource> sourceType = ValueType.javaOnly("virtual-list source",ItemSource.class);
  public static final Property<VirtualList,ItemSource> source = Property.create("source", VirtualListDefinition.sourceType, EmptyPlaceholders.ITEMS, "Behaviour", "Source", "Initial source.");
  /**
   * Visible rows must lie between 1 and 1000, with 6 as the default below.
   */
  private static final ValueType<Long> visibleRowsRange = RangeType.range(1L,1000L);
  public static final Property<VirtualList,Long> visibleRows = Property.create("visible-rows", VirtualListDefinition.visibleRowsRange, 6L, "Behaviour", "Visible rows", "Initial visible rows.");
  // Java-owned callback - the application's responses.
  private static final SelectionHandler noHandler = new NoOpListCallback();
  private static final ValueType<SelectionHandler> handlerType = ValueType.handler("VirtualList callback",SelectionHandler.class,SelectionChangeDetail.class);
  public static final Property<VirtualList,SelectionHandler> handler = Property.create("handler", VirtualListDefinition.handlerType, VirtualListDefinition.noHandler, "Behaviour", "Callback", "Java-owned value callback.");
  public static final Property<VirtualList,TextValue> emptyText = Property.create("empty-text",ValueType.COLOR, Defaults.EMPTY, "Text", "Empty text", "What the list shows while it has no rows.");
  /**
   * Declared last because the constructor reads the property fields above, and static fields
   * initialise in textual order; placed earlier, it would see nulls.
   */
  public static final VirtualListDefinition INSTANCE = new VirtualListDefinition();
}
