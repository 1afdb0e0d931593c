/*
 * A table selection option whose apply turns on row selection in the virtual table builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class TreeRowAction extends TableSelection
{

  TreeRowAction(String name, int ordinal)
  {
    super(name, ordinal);
  }

  @Override
  void apply(VirtualTableBuilder builder)
  {
    builder.rowSelection();
  }
}
