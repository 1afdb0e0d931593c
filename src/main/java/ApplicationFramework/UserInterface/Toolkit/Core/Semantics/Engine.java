/*
 * The contract a UI engine fulfils: it supplies its Dispatcher and answers subscriptions and
 * waits. By default it wraps a single result as an already-completed Response future through
 * SemanticFactory.single.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.time.Duration;
import java.util.concurrent.TimeoutException;

/** Boundary implemented by a UI engine. */
public interface Engine {
    Dispatcher getDispatcher();

    default UiFuture<Response> singleValue(
            Context context, long revision, RequestResult value) {
        return SemanticFactory.single(context, revision, value);
    }

    UiFuture<Response> subscribe(CloseRequest close);

    NamedSnapshot await(WaitRequest request, Duration timeout)
            throws InterruptedException, TimeoutException;
}
