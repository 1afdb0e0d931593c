/*
 * Shrink fit: apply calls the builder's shrinkColumns, the only step this column-fit value takes.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class ShrinkColumnFit extends ColumnFit
{
  ShrinkColumnFit(String name,int ordinal){ super(name,ordinal); }

  @Override
  void apply(VirtualTableBuilder builder) { builder.shrinkColumns(); }
}
