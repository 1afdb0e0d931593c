/*
 * Turns a secondary pointer press into a mutation interaction that uses the input listener. Its
 * mutation is an ActionTask built from the window's gesture state, which must not be null, the
 * press event and the pressed flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class SecondaryPointerPressedInteraction extends MutationInteraction {
    private final PointerEvent press;
    private final boolean pressed;
    final ContentHost owner;

    SecondaryPointerPressedInteraction(ContentHost owner, PointerEvent press, boolean pressed) {
        super(owner, true);
        this.owner = owner;
        this.press = press;
        this.pressed = pressed;
    }

    @Override
    protected String operationName() {
        return "input.secondaryPointerPressed";
    }

    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new ActionTask(x, press, pressed);
    }

    @Override
    protected boolean usesInputListener() {
        return true;
    }
}
