package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;
import java.util.Optional;

/**
 * The result of a semantic request: a status and, for a failure, the reason.
 */
public record RequestResult(SemanticResultStatus status, Optional<String> reason) {
    public RequestResult {
        Objects.requireNonNull(status, "status");
        Objects.requireNonNull(reason, "reason");
    }

    public SemanticResultStatus labelId() {
        return status;
    }

    public static RequestResult accepted() {
        return new RequestResult(SemanticResultStatus.DONE, Optional.empty());
    }

    public static RequestResult denied(String reason) {
        return failed(SemanticResultStatus.DENIED, reason);
    }

    public static RequestResult stale(String reason) {
        return failed(SemanticResultStatus.STALE, reason);
    }

    public static RequestResult staleView(String reason) {
        return stale(reason);
    }

    public static RequestResult targetGone(String reason) {
        return failed(SemanticResultStatus.GONE, reason);
    }

    public static RequestResult closed(String reason) {
        return targetGone(reason);
    }

    public static RequestResult rejected(String reason) {
        return failed(SemanticResultStatus.INVALID_ARGUMENT, reason);
    }

    public static RequestResult unavailable(String reason) {
        return failed(SemanticResultStatus.DISABLED, reason);
    }

    public static RequestResult notReady(String reason) {
        return failed(SemanticResultStatus.NOT_VISIBLE, reason);
    }

    public static RequestResult unsupported(String reason) {
        return failed(SemanticResultStatus.NOT_SUPPORTED, reason);
    }

    private static RequestResult failed(SemanticResultStatus status, String reason) {
        return new RequestResult(status, Optional.of(Objects.requireNonNull(reason, "reason")));
    }
}
