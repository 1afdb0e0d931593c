/*
 * Turns a column-range scroll into a mutation interaction whose mutation is a HitTask. The task is
 * built from the window's gesture state, which must not be null, together with the start column,
 * end column and amount fixed at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class ScrollColumnsInteraction extends MutationInteraction {
    private final int startColumn;
    private final int endColumn;
    private final int amount;
    final ContentHost owner;

    ScrollColumnsInteraction(ContentHost owner, int startColumn, int endColumn, int amount) {
        super(owner, true);
        this.owner = owner;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.amount = amount;
    }

    @Override
    protected String operationName() {
        return "input.scrollColumns";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new HitTask(x, startColumn, endColumn, amount);
    }
}
