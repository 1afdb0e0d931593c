/*
 * Implements six table callback interfaces with empty bodies, so one object can be the default for
 * every callback property of the virtual table. Create compares header, row-activation and
 * column-order handlers against it by identity and skips registering them when they match. The
 * selection, tail and column-width callbacks are passed to the builder even when they are this
 * object.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellChangeListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellEventHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.GridIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.GridIntentHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.HeaderPressEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.Intent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.IntentHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowActivationHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowActivation;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIntent;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeIntentHandler;

/**
 * Each method takes a different event type, so a single instance can stand behind all six
 * interfaces.
 */
final class NoOpTableListener implements CellChangeListener, CellEventHandler, GridIntentHandler, TreeIntentHandler, IntentHandler, RowActivationHandler
{
  @Override public void handle(TreeIntent event) {}
  @Override public void handle(HeaderPressEvent event) {}
  @Override public void handle(Intent event) {}
  @Override public void onChange(Intent intent) {}
  @Override public void handle(RowActivation event) {}
  @Override public void handle(GridIntent event) {}
}
