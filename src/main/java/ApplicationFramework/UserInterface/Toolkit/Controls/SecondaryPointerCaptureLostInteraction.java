/*
 * Turns a lost secondary pointer capture into a mutation interaction whose mutation is a
 * DeferredFlag over the window's gesture state, which must not be null when the mutation is
 * created.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class SecondaryPointerCaptureLostInteraction extends MutationInteraction {
    final ContentHost owner;

    SecondaryPointerCaptureLostInteraction(ContentHost owner) {
        super(owner, true);
        this.owner = owner;
    }

    @Override
    protected String operationName() {
        return "input.secondaryPointerCaptureLost";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new DeferredFlag(x);
    }
}
