/*
 * Turns a pointer release into a mutation interaction that uses the input listener. Its mutation
 * is a ReleaseTask over the window's gesture state, which must not be null, and the release event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class PointerReleasedInteraction extends MutationInteraction {
    private final PointerEvent release;
    final ContentHost owner;

    PointerReleasedInteraction(ContentHost owner, PointerEvent release) {
        super(owner, true);
        this.owner = owner;
        this.release = release;
    }

    @Override
    protected String operationName() {
        return "input.pointerReleased";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new ReleaseTask(x, release);
    }

    @Override
    protected boolean usesInputListener() {
        return true;
    }
}
