package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.CommandHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandExecution;

import java.util.Objects;

/** Runs one local behavior for a command and then completes the invocation. */
final class BehaviorAdapter implements CommandHandler {

  private final Runnable behavior;

  BehaviorAdapter(Runnable behavior) {
    this.behavior = Objects.requireNonNull(behavior, "behavior");
  }

  @Override
  public void handle(CommandExecution invocation) {
    // succeed runs only after the behavior returns. If the behavior throws, the invocation is
    // never completed.
    this.behavior.run();
    invocation.succeed();
  }
}
