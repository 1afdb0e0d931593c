package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/*
    What a table may select; each value applies its selection mode to the table
    builder.
*/
public abstract class TableSelection extends NamedOrdinal
{
  /**
   * Only classes in this package can add values; the four constants carry ordinals 0 to 3.
   */
  TableSelection(String name,int ordinal){ super(name,ordinal); }

  abstract void apply(VirtualTableBuilder builder);

  public static final TableSelection CELLS = new CellsSelection("CELLS",0);
  public static final TableSelection ROWS = new RowsSelection("ROWS",1);
  public static final TableSelection SOURCE_ROWS = new TreeRowAction("SOURCE_ROWS",2);
  public static final TableSelection NONE = new NoneSelection("NONE",3);
}
