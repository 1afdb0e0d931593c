package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;
import java.util.Optional;

/**
 * The status of a table content request and, when it did not complete, the reason.
 */
public record FailureDetail(TableContentStatus status, Optional<String> reason) {
    public FailureDetail {
        Objects.requireNonNull(status, "status");
        Objects.requireNonNull(reason, "reason");
    }

    public static FailureDetail of(TableContentStatus status, String reason) {
        return new FailureDetail(status, Optional.of(Objects.requireNonNull(reason, "reason")));
    }

    static FailureDetail done() {
        return new FailureDetail(TableContentStatus.DONE, Optional.empty());
    }

    public TableContentStatus getStatus() {
        return status;
    }
}
