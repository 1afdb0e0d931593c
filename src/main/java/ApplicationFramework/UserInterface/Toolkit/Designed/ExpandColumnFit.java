/*
 * Expand fit: apply asks the table builder to fill the available width with its columns.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class ExpandColumnFit extends ColumnFit
{
  ExpandColumnFit(String name,int ordinal){ super(name,ordinal); }

  @Override
  void apply(VirtualTableBuilder builder) { builder.fillAvailableWidth(); }
}
