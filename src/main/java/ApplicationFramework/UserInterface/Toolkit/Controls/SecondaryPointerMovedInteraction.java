/*
 * Turns a secondary pointer move into a mutation interaction that, like the primary move, passes
 * false to the base constructor. Its mutation is a SecondaryMoveTask over the window's gesture
 * state and the stored event.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class SecondaryPointerMovedInteraction extends MutationInteraction {
    /**
     * Not final: createMutation uses whichever event is stored when it runs.
     */
    private PointerEvent move;
    final ContentHost owner;

    SecondaryPointerMovedInteraction(ContentHost owner, PointerEvent move) {
        super(owner, false);
        this.owner = owner;
        this.move = move;
    }

    private void replaceMove(PointerEvent move) {
        if (isSubmitted()) {
            throw new IllegalStateException("submitted secondary pointer movement cannot be replaced");
        }
        this.move = move;
    }

    @Override
    protected String operationName() {
        return "input.secondaryPointerMoved";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new SecondaryMoveTask(x, move);
    }
}
