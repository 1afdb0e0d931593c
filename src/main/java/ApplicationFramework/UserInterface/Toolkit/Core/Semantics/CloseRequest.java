package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * A semantic command addressed to one view instance.
 */
public record CloseRequest(Context context, Identified command) {
    public CloseRequest {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(command, "command");
    }

    public Context getViewInstanceId() {
        return context;
    }

    public Identified action() {
        return command;
    }

    public Identified getIdentified() {
        return command;
    }
}
