package ApplicationFramework.UserInterface.Toolkit.Desktop;

/**
 * Throws a launch failure on the event thread, so it reaches the backend's uncaught handler.
 */
final class FailureTask implements Runnable {
  private final String message;
  private final Throwable failure;

  FailureTask(String message, Throwable failure) {
    this.message = message;
    this.failure = failure;
  }

  @Override
  public void run() {
    WindowBackends.throwFailure(message, failure);
  }
}
