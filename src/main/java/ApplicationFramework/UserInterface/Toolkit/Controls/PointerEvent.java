package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A pointer press, move or release in the control's coordinates.
 *
 * @param x          horizontal position
 * @param y          vertical position
 * @param kind       the platform's kind of the event, passed through to the control
 * @param button     the button that changed
 * @param clickCount the number of the click in a run of quick clicks, from one
 * @param modifiers  the modifier keys held
 */
public record PointerEvent(int x, int y, int kind, PointerButton button, int clickCount, Modifiers modifiers) {

    /** A pointer button, numbered from one for the primary button. */
    public record PointerButton(int number) {

        public static final PointerButton PRIMARY = new PointerButton(1);

        public boolean isPrimary() {
            return number == 1;
        }
    }

    public PointerEvent {
        Objects.requireNonNull(button, "button");
        Objects.requireNonNull(modifiers, "modifiers");
    }

    /** A single primary click at {@code (x, y)} with no modifier. */
    public static PointerEvent of(int x, int y) {
        return new PointerEvent(x, y, 0, PointerButton.PRIMARY, 1, Modifiers.none());
    }

    public static PointerEvent at(int x, int y) {
        return of(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getClickCount() {
        return clickCount;
    }

    /** The click counter that multi-click tracking numbers; the same as {@link #clickCount()}. */
    public int clickTime() {
        return clickCount;
    }

    public Modifiers getModifiers() {
        return modifiers;
    }

    public Modifiers detail() {
        return modifiers;
    }
}
