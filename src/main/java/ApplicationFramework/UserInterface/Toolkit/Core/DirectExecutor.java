package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.concurrent.Executor;

/**
 * Runs each task directly on the calling thread.
 */
final class DirectExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        // Runs the task inline. Any exception it throws propagates to the caller of execute.
        command.run();
    }
}
