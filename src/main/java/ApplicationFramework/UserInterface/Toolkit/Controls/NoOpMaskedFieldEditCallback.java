package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.Callback;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextEditEvent;

/**
 * Callback that ignores every event.
 */
final class NoOpMaskedFieldEditCallback implements Callback {
  @Override
  public void invoke(TextEditEvent event) {}
}
