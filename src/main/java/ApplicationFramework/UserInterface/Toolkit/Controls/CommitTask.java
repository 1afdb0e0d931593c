package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Reports one commit of a {@link TextField} to its commit handler, with the
 * generation and value captured when the commit was posted.
 */
final class CommitTask implements Runnable {

    private final CommitHandler handler;
    private final TextFieldCommitOrigin origin;
    private final long generation;
    private final TextFieldValue value;

    CommitTask(CommitHandler handler, TextFieldCommitOrigin origin, long generation, TextFieldValue value) {
        this.handler = Objects.requireNonNull(handler, "handler");
        this.origin = Objects.requireNonNull(origin, "origin");
        this.generation = generation;
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public void run() {
        handler.handle(new ControlEvent(origin, generation, value));
    }
}
