/*
 * Wraps a window's semantics engine so that its application root offers a close action, and
 * decides close requests against that root itself instead of passing them to the window's content.
 * Reads and all other requests go to the content controller. getDispatcher and await rewrite each
 * returned document through translateState, which adds CLOSE to the root node and reuses its last
 * result while the same document instance comes back. A close request is accepted only when it
 * comes from the current opening, targets the root, and the window is active, open and has been
 * shown; the window manager then closes the window.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/** Serves a window's semantics and answers close requests on its application root itself. */
public final class WindowCloseCoordinator implements ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine {
    private final Window2 window;
    private final WindowContent controller;
    /**
     * Captured once at construction, so the root that accepts close requests does not follow later
     * changes to the controller's root id.
     */
    private final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId appRoot;

    /**
     * Identity cache for translateState: lastState is the last input document and lastResult the
     * document built from it; both change together under this object's monitor.
     */
    private ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher lastState;
    private ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher lastResult;

    public WindowCloseCoordinator(Window2 window) {
        this.window = Objects.requireNonNull(window, "window");
        controller = window.host();
        appRoot = controller.rootId();
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher getDispatcher() {
        // Returns the controller's current document with CLOSE added to the root node.
        return translateState(controller.getDispatcher());
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response> singleValue(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context context, long revision, ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult result) {
        return controller.singleValue(context, revision, result);
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response> subscribe(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest request) {
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest promise = Objects.requireNonNull(request, "request");
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified action = promise.action();
        // Anything other than a close action is answered by the controller unchanged.
        if (!(action instanceof ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseKind)) {
            return controller.subscribe(promise);
        }
        // Context and revision are read before any close happens, so the response describes the
        // document against which the request was checked.
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher guard = controller.getDispatcher();
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context openingContext = guard.context();
        long revision = guard.revision();
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context requestorContext = promise.context();
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId targetId = action.getSemanticId();
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult executionOutcome;
        // Checks run in this order and the first failing one decides the result: another opening
        // gives stale, a non-root target gives rejected, an inactive or closed window gives
        // unavailable, and a window never shown gives notReady. For example, a close aimed at a
        // child node of the current opening is rejected, while the same request from an earlier
        // opening is stale whatever it targets.
        if (!openingContext.equals(requestorContext)) {
            executionOutcome = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult.stale(
                    "the close request belongs to another window opening");
        } else if (!appRoot.equals(targetId)) {
            executionOutcome = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult.rejected(
                    "only this window's application root accepts a close request");
        } else if (!window.lifecycle().isActive() || !controller.getWindowState().isOpen()) {
            executionOutcome = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult.unavailable(
                    "the window is closing or closed");
        } else if (!window.lifecycle().wasShown()) {
            executionOutcome = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult.notReady(
                    "the window has not been shown");
        } else {
            // Only this branch changes state; the close is requested through the window's manager
            // before the accepted result is built.
            window.manager.closeWindow(window);
            executionOutcome = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult.accepted();
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context documentContext = openingContext;
        // The controller builds the response from the opening context and the revision read
        // earlier, not from the requestor's context.
        return singleValue(documentContext, revision, executionOutcome);
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot await(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest waitRequest, Duration duration) throws InterruptedException, TimeoutException {
        // The wait itself is the controller's; only the returned document is translated, and the
        // status is passed through.
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot snapshot = controller.await(waitRequest, duration);
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher documentState = translateState(snapshot.document());
        var status = snapshot.status();
        return new ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot(status, documentState);
    }

    /**
     * Adds the close action to the application root's node; the last result is reused while the
     * window's snapshot is unchanged.
     */
    private synchronized ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher translateState(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher windowDocument) {
        // The same document instance as last time, so the previous translation is returned without
        // rebuilding.
        if (windowDocument == lastState) {
            return lastResult;
        }

        List<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode> sourceNodes = windowDocument.nodes();
        List<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode> outputNodes = new ArrayList<>(sourceNodes.size());
        for (ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode sourceNode : sourceNodes) {
            ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId nodeId = sourceNode.id();
            // Nodes other than the application root are copied through unchanged and keep their
            // positions.
            if (!appRoot.equals(nodeId)) {
                outputNodes.add(sourceNode);
                continue;
            }
            Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole> sourceActions = sourceNode.actions();
            // A LinkedHashSet keeps the root's existing action order and appends CLOSE last; if
            // CLOSE is already present the set stays the same. For example, actions [A, B] become
            // [A, B, CLOSE].
            Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole> outputActions = new LinkedHashSet<>(sourceActions);
            outputActions.add(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.CLOSE);
            outputNodes.add(new ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode(nodeId, sourceNode.kind(), sourceNode.label(), sourceNode.enabled(), sourceNode.properties(), outputActions));
        }
        // Context, revision and metadata come from the input document; the previously returned
        // translation is passed as the last argument.
        ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher documentState = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher.of(
                windowDocument.context(), windowDocument.revision(), outputNodes, windowDocument.metadata(), lastResult);
        lastState = windowDocument;
        lastResult = documentState;
        return documentState;
    }
}
