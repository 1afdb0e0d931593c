package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Objects;
import java.util.Optional;

/**
 * A request to close a window, with the result the window closes with; a cancelled close carries
 * none.
 */
public final class WindowCloseRequest {
    private static final WindowCloseRequest CANCELLED = new WindowCloseRequest(null);

    private final String result;

    private WindowCloseRequest(String result) {
        this.result = result;
    }

    public static WindowCloseRequest withResult(String result) {
        return new WindowCloseRequest(Objects.requireNonNull(result, "result"));
    }

    public static WindowCloseRequest cancelled() {
        return CANCELLED;
    }

    public Optional<String> result() {
        return Optional.ofNullable(result);
    }
}
