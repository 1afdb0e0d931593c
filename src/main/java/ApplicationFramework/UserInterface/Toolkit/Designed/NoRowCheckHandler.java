package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowVisitor;

/**
 * Ignores every event. Only the shared NO_OP_HANDLER instance is treated as unset; any other
 * instance is passed to the builder.
 */
final class NoRowCheckHandler implements RowVisitor
{
  @Override
  public void visit(RowEvent event)
  {
    // Presentation only until an application supplies the callback.
  }
}
