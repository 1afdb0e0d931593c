package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * A snapshot cursor: the view instance and the last revision seen of it.
 */
public record WaitRequest(Context context, long revision) {
    public WaitRequest {
        Objects.requireNonNull(context, "context");
    }

    public Context getViewInstanceId() {
        return context;
    }

    public long getRevision() {
        return revision;
    }

    public long timeoutTicks() {
        return revision;
    }
}
