/*
 * Runs the show handler for a window, reports any throwable to the window manager instead of
 * letting it escape, and in every case passes the handler and its start time to the dispatcher's
 * reportStall.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class ShownNotifier implements Runnable {
  private final Window2 window;
  private final WindowHandler handler;

  ShownNotifier(Window2 window, WindowHandler handler) {
    this.window = window;
    this.handler = handler;
  }

  @Override
  public void run() {
    var start = window.dispatcher.now();
    try {
      handler.handle(window);
    } catch (Throwable failure) {
      window.manager.reportWindowFailure(window, "window-manager.shown", failure);
    } finally {
      window.dispatcher.reportStall(handler, start);
    }
  }

}
