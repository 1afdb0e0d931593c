/*
 * Cell selection: apply makes no builder call, so the table keeps the builder's default selection
 * behaviour.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class CellsSelection extends TableSelection
{
  CellsSelection(String name,int ordinal){ super(name,ordinal); }

  @Override
  void apply(VirtualTableBuilder builder) { }
}
