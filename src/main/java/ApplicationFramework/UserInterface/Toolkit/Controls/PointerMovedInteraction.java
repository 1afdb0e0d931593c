/*
 * Turns a pointer move into a mutation interaction that passes false to the base constructor,
 * unlike the press and release interactions. Its mutation is a MoveTask over the window's gesture
 * state and the stored event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class PointerMovedInteraction extends MutationInteraction {
    /**
     * Not final: createMutation uses whichever event is stored when it runs.
     */
    private PointerEvent move;
    final ContentHost owner;

    PointerMovedInteraction(ContentHost owner, PointerEvent move) {
        super(owner, false);
        this.owner = owner;
        this.move = move;
    }

    private void replaceMove(PointerEvent move) {
        if (isSubmitted()) {
            throw new IllegalStateException("submitted pointer movement cannot be replaced");
        }
        this.move = move;
    }

    @Override
    protected String operationName() {
        return "input.pointerMoved";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new MoveTask(x, move);
    }
}
