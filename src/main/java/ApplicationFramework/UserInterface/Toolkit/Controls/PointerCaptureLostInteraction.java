/*
 * Turns a lost pointer capture into a mutation interaction whose mutation is a ResetTask over the
 * window's gesture state, which must not be null when the mutation is created.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class PointerCaptureLostInteraction extends MutationInteraction {
    final ContentHost owner;

    PointerCaptureLostInteraction(ContentHost owner) {
        super(owner, true);
        this.owner = owner;
    }

    @Override
    protected String operationName() {
        return "input.pointerCaptureLost";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new ResetTask(x);
    }
}
