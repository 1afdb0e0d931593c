/*
 * Turns a scroll by dx and dy with an amount into a mutation interaction whose mutation is a
 * CaptureTask over the window's gesture state, which must not be null.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ScrollInteraction extends MutationInteraction {
    private final int dx;
    private final int dy;
    private final int amount;
    final ContentHost owner;

    ScrollInteraction(ContentHost owner, int dx, int dy, int amount) {
        super(owner, true);
        this.owner = owner;
        this.dx = dx;
        this.dy = dy;
        this.amount = amount;
    }

    @Override
    protected String operationName() {
        return "input.scroll";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new CaptureTask(x, dx, dy, amount);
    }
}
