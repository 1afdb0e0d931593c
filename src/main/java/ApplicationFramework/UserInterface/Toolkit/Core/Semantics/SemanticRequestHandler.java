package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

/**
 * Answers table requests.
 */
public interface SemanticRequestHandler {
    /**
     * Wraps an already available result.
     *
     * @param result complete result
     * @return already-completed future
     */
    default UiFuture<QueryResult> wrap(QueryResult result) {
        // Lets a handler with a result already at hand return it without asynchronous work. The
        // result is wrapped as given.
        return UiFuture.completed(result);
    }

    /**
     * Starts or returns the future for one request.
     *
     * @param request request to answer
     * @return future for the matching result
     */
    UiFuture<QueryResult> handle(TableSelectionRequest request);
}
