package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;
import java.util.Optional;

/**
 * The answer to a table content request: the cursor it was made at, the table, its status and,
 * when it completed, the packed content.
 */
public record QueryResult(WaitRequest waitRequest, SemanticId target, FailureDetail detail,
        Optional<TablePackedContent> table) {
    public QueryResult {
        Objects.requireNonNull(waitRequest, "cursor");
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(detail, "detail");
        Objects.requireNonNull(table, "table");
    }

    public WaitRequest getCursor() {
        return waitRequest;
    }

    public SemanticId getTarget() {
        return target;
    }

    public FailureDetail getFailure() {
        return detail;
    }

    public FailureDetail outcome() {
        return detail;
    }

    public Optional<TablePackedContent> getPackedContent() {
        return table;
    }

    public static QueryResult completed(WaitRequest cursor, SemanticId target, TablePackedContent content) {
        return new QueryResult(cursor, target, FailureDetail.done(), Optional.of(content));
    }

    public static QueryResult failed(WaitRequest cursor, SemanticId target, FailureDetail detail) {
        return new QueryResult(cursor, target, detail, Optional.empty());
    }

    public static QueryResult of(WaitRequest cursor, SemanticId target, FailureDetail detail) {
        return failed(cursor, target, detail);
    }
}
