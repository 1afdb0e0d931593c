/*
 * Natural fit makes no builder call, so the table keeps default widths; it is the column-fit
 * property's default.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class NaturalColumnFit extends ColumnFit
{
  NaturalColumnFit(String name,int ordinal){ super(name,ordinal); }

  @Override
  void apply(VirtualTableBuilder builder) { }
}
