package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/*
    How a table's columns use the available width: natural widths with the last
    column taking the rest, expanded in proportion, fitted to the width, or
    shrunk where they overflow.  Each value applies its behaviour to the table
    builder.
*/
public abstract class ColumnFit extends NamedOrdinal
{
  /**
   * Only classes in this package can add values; the four constants carry ordinals 0 to 3.
   */
  ColumnFit(String name,int ordinal){ super(name,ordinal); }

  abstract void apply(VirtualTableBuilder builder);

  public static final ColumnFit NATURAL = new NaturalColumnFit("NATURAL",0);
  public static final ColumnFit EXPAND = new ExpandColumnFit("EXPAND",1);
  public static final ColumnFit FIT = new FitColumnFit("FIT",2);
  public static final ColumnFit SHRINK = new ShrinkColumnFit("SHRINK",3);
}
