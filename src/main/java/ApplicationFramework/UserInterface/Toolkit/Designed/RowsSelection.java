/*
 * Rows selection: apply calls selectRows on the table builder, the only step this selection value
 * takes.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class RowsSelection extends TableSelection
{
  RowsSelection(String name,int ordinal){ super(name,ordinal); }

  @Override
  void apply(VirtualTableBuilder builder) { builder.selectRows(); }
}
