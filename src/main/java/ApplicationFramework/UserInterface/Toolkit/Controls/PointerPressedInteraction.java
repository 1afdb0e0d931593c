/*
 * Turns a pointer press into a mutation interaction that uses the input listener. Its mutation is
 * a PressTask built from the window's gesture state, the press event and the timestamp given at
 * construction, and the gesture state must not be null.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class PointerPressedInteraction extends MutationInteraction {
    private final PointerEvent press;
    private final long timestamp;
    final ContentHost owner;
    PointerPressedInteraction(ContentHost owner, PointerEvent press, long timestamp) {
        super(owner, true);
        this.owner = owner;
        this.press = press;
        this.timestamp = timestamp;
    }
    @Override
    protected String operationName() {
        return "input.pointerPressed";
    }
    @Override
    protected Mutation createMutation() {
        GestureState x = owner.content.gestureState;
        Objects.requireNonNull(x);
        return new PressTask(x, press, timestamp);
    }
    @Override
    protected boolean usesInputListener() {
        return true;
    }
}
