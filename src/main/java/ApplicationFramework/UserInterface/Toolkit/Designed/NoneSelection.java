/*
 * None selection: apply calls the builder's selectionDisabled, so the table offers no selection at
 * all.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTableBuilder;

final class NoneSelection extends TableSelection
{
  NoneSelection(String name,int ordinal){ super(name,ordinal); }

  @Override
  void apply(VirtualTableBuilder builder) { builder.selectionDisabled(); }
}
