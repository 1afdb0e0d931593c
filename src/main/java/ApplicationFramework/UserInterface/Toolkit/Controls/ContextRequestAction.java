/*
 * Interaction recorded under the name input.contextRequested. Its mutation is a DeferredRelease at
 * the stored x, y, built against the window's focus manager, and it opts into the input listener.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ContextRequestAction extends MutationInteraction {

    final ContentHost host;

    private final int x;

    private final int y;

    ContextRequestAction(ContentHost host, int x, int y) {
        super(host, true);
        this.host = Objects.requireNonNull(host);
        this.x = x;
        this.y = y;
    }

    @Override
    protected String operationName() {
        return "input.contextRequested";
    }

    @Override
    protected Mutation createMutation() {
        GestureState gestureState = this.host.window.focusManager;
        // The focus manager is read only when the mutation is created, and a null one fails here
        // with NullPointerException.
        Objects.requireNonNull(gestureState);
        return new DeferredRelease(gestureState, this.x, this.y);
    }

    @Override
    protected boolean usesInputListener() {
        return true;
    }
}
