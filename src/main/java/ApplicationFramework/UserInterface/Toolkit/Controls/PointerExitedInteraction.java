/*
 * Turns the pointer leaving the window into a mutation interaction whose mutation is an ExitTask
 * over the window's gesture state, which must not be null.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class PointerExitedInteraction extends MutationInteraction {
    final ContentHost owner;

    PointerExitedInteraction(ContentHost owner) {
        super(owner, true);
        this.owner = owner;
    }

    @Override
    protected String operationName() {
        return "input.pointerExited";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new ExitTask(x);
    }
}
