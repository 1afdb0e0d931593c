/*
 * Fit value: apply calls the builder's fitToContent, the only step this column-fit value takes.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class FitColumnFit extends ColumnFit
{
  FitColumnFit(String name,int ordinal){ super(name,ordinal); }

  @Override
  void apply(VirtualTableBuilder builder) { builder.fitToContent(); }
}
