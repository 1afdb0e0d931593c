/*
 * Attaches the command handler to the backend provider and then hands the window to the next
 * handler. The next handler runs even when attaching throws, and that throw propagates afterwards.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class GuardedBackendStep implements WindowHandler {
  private final WindowBackendProvider provider;
  private final WindowCommandHandler commands;
  private final WindowHandler next;

  GuardedBackendStep(WindowBackendProvider provider, WindowCommandHandler commands,
      WindowHandler next) {
    this.provider = provider;
    this.commands = commands;
    this.next = next;
  }

  @Override
  public void handle(Window2 window) {
    try {
      provider.attachCommands(commands);
    } finally {
      next.handle(window);
    }
  }

}
