/*
 * Turns a secondary pointer release into a mutation interaction that uses the input listener. Its
 * mutation is a SecondaryReleaseTask built from the window's gesture state, which must not be
 * null, the release event and the released flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class SecondaryPointerReleasedInteraction extends MutationInteraction {
    private final PointerEvent release;
    private final boolean released;
    final ContentHost owner;

    SecondaryPointerReleasedInteraction(ContentHost owner, PointerEvent release, boolean released) {
        super(owner, true);
        this.owner = owner;
        this.release = release;
        this.released = released;
    }

    @Override
    protected String operationName() {
        return "input.secondaryPointerReleased";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new SecondaryReleaseTask(x, release, released);
    }

    @Override
    protected boolean usesInputListener() {
        return true;
    }
}
